package cn.calnotra.im.constant;

/**
 * @description : 服务器下发的地址配置的 url_type(配置项的键, 即常量名的小写)
 */
public class AotImUrlConstant {
	public static final String AOT_COPYRIGHT_REGORG_URL = "aot_copyright_regorg_url";
	public static final String AOT_COPYRIGHT_URL = "aot_copyright_url";
	public static final String APPCENTER_CUSTOMIZATION_URL = "appcenter_customization_url";
	public static final String COMMAN_FILE_UPLOAD_PATH = "comman_file_upload_path";
	public static final String HDCOMM_DOWNLOAD_ANDROID = "hdcomm_download_android";
	public static final String MB_ALBUM_URL = "mb_album_url";
	public static final String MB_APPLICATION_NOENTER_URL = "mb_application_noenter_url";
	public static final String MB_APPLICATION_V2_URL = "mb_application_v2_url";
	public static final String MB_AUDIOCONFERENCE_GUIDE_URL = "mb_audioconference_guide_url";
	public static final String MB_AUDIOCONFERENCE_TM_WS_URL = "mb_audioconference_tm_ws_url";
	public static final String MB_BINDING_MOBILE_URL = "mb_binding_mobile_url";
	public static final String MB_FORGET_USERNAME_URL = "mb_forget_username_url";
	public static final String MB_HOMEWORK_URL = "mb_homework_url";
	public static final String MB_JOIN_ORGANIZATION_URL = "mb_join_organization_url";
	public static final String MB_UNBINDING_MOBILE_URL = "mb_unbinding_mobile_url";
	public static final String MB_VOTE_URL = "mb_vote_url";
	public static final String MOBILEUPLOAD_PATH_URL = "mobileupload_path_url";
	public static final String SPACE_SERVER_URL = "space_server_url";
	public static final String STUN_ADDR = "stun_addr";
	public static final String UPLOAD_FACEFILE_PATH = "upload_facefile_path";
	public static final String VOIP_ADDR = "voip_addr";
}
