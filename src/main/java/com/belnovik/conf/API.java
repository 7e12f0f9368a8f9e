/*
 * Declares event codes numbered 1 to 8 and static native entry points for a conference client
 * covering logon, message polling, rooms, subject, speakers, microphone and the user list. It
 * holds no Java state; every value comes from or goes into the native side.
 */
package com.belnovik.conf;

public class API {
	public static final int EVENT_DISCONNECT		= 1;
	public static final int EVENT_CONNECT_DONE		= 2;
	public static final int EVENT_LOGON_DONE		= 3;
	public static final int EVENT_SPEAKER_CHANGED	= 4;
	public static final int EVENT_SUBJECT_CHANGED	= 5;
	public static final int EVENT_USERS_CHANGED		= 6;
	public static final int EVENT_ROOM_CLOSED		= 7;
	public static final int EVENT_PARSER_ERROR		= 8;
	
	public static native String ver();
	public static native boolean logon( String conf_ser, String proxy );
	public static native void disconnect();
	public static native boolean mq_wait( int delay_ms );
	public static native boolean mq_poll( int[] params );
	
	public static native String get_name_by_uid( int uid );

	public static native int get_userId();
    public static native int get_roomId();
	public static native boolean load_rooms();
	public static native int get_room_count();
	public static native RoomDesc get_room_desc( int index );
	public static native RoomDesc new_room( String name, String title, boolean isprivate );

	public static native boolean enter_room( int roomId );
	public static native boolean delete_room( int roomId );
	public static native String get_room_subject();
	public static native boolean set_room_subject( String sub ); 

	public static native int get_speakers( int[] out_array );
	public static native void set_mic_on( boolean micOn );
	public static native boolean get_mic_on( ); // returns true if microphone is opened.
	
	public static native int lock_user_list( );	        // return count
	public static native void unlock_user_list( );
	public static native UserDesc get_user_desc( int index );
	
	public static native void cleanup();
}
