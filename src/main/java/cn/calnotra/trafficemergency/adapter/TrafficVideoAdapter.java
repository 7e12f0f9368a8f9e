/*
 * Lists video devices with name, snapshot and a mark. The preview and share serials are set from
 * outside, and each setter redraws every row so the marks follow the current devices.
 */
package cn.calnotra.trafficemergency.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.trafficemergency.service.model.DeviceInfo;

/**
 * 路况视频设备列表：截图、名称，正在预览或共享的设备加标记
 */
public class TrafficVideoAdapter extends BaseQuickAdapter<DeviceInfo> {

	private String mPreviewSerial;
	private String mShareSerial;

	public TrafficVideoAdapter(Context context, List<DeviceInfo> data) {
		super(R.layout.item_traffic_video, data);
	}

	public void setPreviewSerial(String serial) {
		mPreviewSerial = serial;
		notifyDataSetChanged();
	}

	public void setShareSerial(String serial) {
		mShareSerial = serial;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseViewHolder holder, DeviceInfo device) {
		holder.setText(R.id.traffic_video_item_name, device.getName());
		String mark = "";
		// Sharing wins: a device that is both shared and previewed shows only "共享中". A device
		// without a serial never gets a mark, even when the stored serials are null.
		if (device.getSerial() != null && device.getSerial().equals(mShareSerial)) {
			mark = "共享中";
		} else if (device.getSerial() != null && device.getSerial().equals(mPreviewSerial)) {
			mark = "预览中";
		}
		// The mark is set on every bind, clearing any text a recycled row had.
		holder.setText(R.id.traffic_video_item_mark, mark);
		ImageView snap = holder.getView(R.id.traffic_video_item_snap);
		SimbaImageLoader.displayImage(snap, device.getSnapUrl(), SimbaImageLoader.options);
	}
}
