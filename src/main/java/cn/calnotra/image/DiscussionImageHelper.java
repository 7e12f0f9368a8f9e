/*
 * Builds, caches and clears the avatar for a discussion group, a 48 dp square joined from member
 * avatars. A read first looks in the image loader's memory cache under the group's prefixed URI.
 * On a miss it composes a fresh image from the group members held by GroupCacheManager, and falls
 * back to a bundled drawable if that fails. Both composing methods are static synchronized, so
 * they share the class lock and never run at the same time.
 */
package cn.calnotra.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.JoinBitmaps;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.SimbaImageDownloader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.types.GroupMemberIdentity;

public class DiscussionImageHelper
{
	public static void displayDiscussionImage(ImageView imageView, long gid)
	{
		SimbaImageLoader.compositionImage(imageView, gid);
	}
	
	/**
	 * 清理讨论组头像缓存
	 * 
	 * @param gid
	 */
	public static void clearDiscussionImage(long gid)
	{
		ImageSize imageSize = new ImageSize(CommonUtil.Dp2Px(SimbaApplication.mContext, 48), CommonUtil.Dp2Px(SimbaApplication.mContext, 48));
		String memoryCacheKey = MemoryCacheUtils.generateKey(SimbaImageDownloader.DISCUSSION_PREFIX + gid, imageSize);
		// This drops every memory-cache entry for the URI, whatever its size. The disk cache is
		// then cleared under the plain URI, which is how it is keyed.
		MemoryCacheUtils.removeFromCache(SimbaImageDownloader.DISCUSSION_PREFIX + gid, ImageLoader.getInstance().getMemoryCache());
		ImageLoader.getInstance().getDiskCache().remove(SimbaImageDownloader.DISCUSSION_PREFIX + gid);
	}
	
	public static Bitmap getDiscussionImage(long gid)
	{
		Bitmap bitmap = null;
		
		// The key combines the prefixed URI with the 48 dp target size, so it only matches entries
		// loaded at that size.
		ImageSize imageSize = new ImageSize(CommonUtil.Dp2Px(SimbaApplication.mContext, 48), CommonUtil.Dp2Px(SimbaApplication.mContext, 48));
		String memoryCacheKey = MemoryCacheUtils.generateKey(SimbaImageDownloader.DISCUSSION_PREFIX + gid, imageSize);
		bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);

		if(bitmap == null || bitmap.isRecycled())
		{
			// A composed image is returned directly; nothing in this method puts it into the
			// memory cache, so later calls compose again until the loader caches one.
			bitmap = compositionImageByGidNew(gid);

			if(bitmap == null || bitmap.isRecycled())
			{
				// Used when composing yields no usable bitmap, for example when the group is not
				// in GroupCacheManager.
				bitmap = BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.face_discusion);
			}
		}

		return bitmap;
	}
	
	
	/**
	 * Composes from at most five members in list order. It returns null when the group is missing,
	 * when the cached bean's gid differs, or when there are fewer than two members. With more than
	 * five members the current user is skipped, so 7 members including the user give the first
	 * five others; with 4 members the user's avatar is kept. Each avatar goes through the rounding
	 * helper with 0 before joining.
	 */
	public synchronized static Bitmap compositionImageByGid(long gid)
	{
		Bitmap composition = null;
		GroupBean bean = GroupCacheManager.getInstance().getGroup(gid);

		if(bean == null || bean.gid != gid)
		{
			return composition;
		}

		List<GroupRelationBean> memberList = bean.getGroupMemberList();

		if(memberList == null || memberList.size() < 2)
		{
			return composition;
		}

		List<Bitmap> avatars = new ArrayList<Bitmap>(5);
		
		final int count = 5;
		int index = 0;
		int size = memberList.size();
		
		for(GroupRelationBean userBean : memberList)
		{
			if(size > count && userBean.userid == GlobalVarData.getInstance().getCurrentUserId())
			{
				continue;
			}
			
			avatars.add(Bitmaphelper.getRoundedCornerBitmapbAastrict(SimbaImageLoader.getBitmapByUserId(userBean.userid),
					0));
			
			index++;
			
			if(index == count)
			{
				break;
			}
		}

		int width = CommonUtil.Dp2Px(SimbaApplication.mContext, 48);
		int height = width;
		
		composition = JoinBitmaps.createBitmap(width, height, avatars);
		
		return composition;
	}
	
	
	
	
	/**
	 * Picks up to four members by rank: first every owner-level member or the creator, then
	 * admins, then normal or untyped members. The last two passes stop once four are chosen, and
	 * members of any other type are never picked. For a creator, one admin and five normal
	 * members, the list is the creator, the admin and the first two normals. If fewer than two are
	 * chosen, the composition stays null before the final rounding call.
	 */
	public synchronized static Bitmap compositionImageByGidNew(long gid)
	{
		Bitmap composition = null;
		GroupBean bean = GroupCacheManager.getInstance().getGroup(gid);

		if(bean == null || bean.gid != gid)
		{
			return composition;
		}

		List<GroupRelationBean> originMemberList = bean.getGroupMemberList();
		if(originMemberList == null)
		{
			return composition;
		}
		List<GroupRelationBean> memberList = new ArrayList<GroupRelationBean>();//按照讨论组拉群逻辑优先级从OWNER-》ADMIN-》NORMAL判断，显示群头像

		//先OWNER
		for (GroupRelationBean groupRelationBean : originMemberList)
		{
			// The owner pass has no four-member cap, so several owner-level members can push the
			// list above four. Repeats are filtered with contains, which relies on
			// GroupRelationBean's equals.
			if((groupRelationBean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER || bean.createUserId == groupRelationBean.userid) && !memberList.contains(groupRelationBean))
			{
				memberList.add(groupRelationBean);
			}
		}
		
		//再ADMIN
		for (GroupRelationBean groupRelationBean : originMemberList)
		{
			if(memberList.size() >= 4)
			{
				break;
			}
			
			if(groupRelationBean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN && !memberList.contains(groupRelationBean))
			{
				memberList.add(groupRelationBean);
			}
		}
		
		//最后NORMAL
		for (GroupRelationBean groupRelationBean : originMemberList)
		{
			if(memberList.size() >= 4)
			{
				break;
			}
			
			if((groupRelationBean.getMemberType() == null || groupRelationBean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL) && !memberList.contains(groupRelationBean))
			{
				memberList.add(groupRelationBean);
			}
		}

		if(memberList.size() >= 2)
		{
			List<Bitmap> avatars = new ArrayList<Bitmap>(4);

			final int count = 4;
			int index = 0;
			// size is the length of the chosen list, including the current user. The loader
			// receives it with each slot index to pick the avatar for that position.
			int size = memberList.size();

			for(GroupRelationBean userBean : memberList)
			{
				// The current user is dropped only when more than four were chosen, which can only
				// happen through the owner pass.
				if(size > count && userBean.userid == GlobalVarData.getInstance().getCurrentUserId())
				{
					continue;
				}

				//按成员数和位置获取用于合成的头像
				avatars.add(SimbaImageLoader.getGroupNeedBitmapByUserId(userBean.userid,size,index));

				index++;

				if(index == count)
				{
					break;
				}
			}

			int width = CommonUtil.Dp2Px(SimbaApplication.mContext, 48);
			int height = width;

			composition = JoinBitmaps.createBitmap(width, height, avatars);
		}
		
		return Bitmaphelper.getRoundedCornerBitmapbAastrict(composition, 0);
	}
}
