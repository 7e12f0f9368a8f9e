/*
 * Shows a swipeable carousel of four or five drawable images and then sends the user to
 * LoginActivity. The resource guide_count picks the image set in onCreate, before initComponent
 * builds the pager adapter that reads it. Login can be reached in several ways: resting on the
 * last page for two seconds, tapping the skip image, tapping the last image, or pressing back.
 * Each of these checks the shared flag and sets it to 1 before starting LoginActivity, so only the
 * first one to run opens the login screen. When the activity is started with a nonzero flag, the
 * timer and skip button do nothing and back behaves normally.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.UIUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class GuideActivity extends SimbaBaseActivity {

    protected static final String TAG   = "GuideActivity";

    protected ViewPager           pager;
    /**
     * Initial value only; onCreate always replaces it with a four- or five-image array before the
     * adapter is created.
     */
    private int[]                 images_bg = { R.drawable.login_carousel_01, R.drawable.login_carousel_02, R.drawable.login_carousel_03, R.drawable.login_carousel_04 };
    private ImageView             skipGuideTv;
    // 0 until the login screen has been opened
    private int                   flag;
    /**
     * Read from the guide_count integer resource and used only to choose between the four- and
     * five-image sets.
     */
    private int                   length;
    private int                   width;
    private int                   height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Read from the launching intent's "flag" extra, so a plain launch without the extra
        // defaults to 0 and routes to login.
        flag = getIntent().getIntExtra("flag", 0);
        length = getResources().getInteger(R.integer.guide_count);
        // Any count of 4 or less gives four images; anything above gives five, so a value of 5 or
        // of 7 both show five pages.
        if (length <= 4) {
            images_bg = new int[] { R.drawable.login_carousel_01, R.drawable.login_carousel_02, R.drawable.login_carousel_03, R.drawable.login_carousel_04 };
        } else {
            images_bg = new int[] { R.drawable.login_carousel_01, R.drawable.login_carousel_02, R.drawable.login_carousel_03, R.drawable.login_carousel_04, R.drawable.login_carousel_05 };
        }
        // Must run before initEvent, which attaches listeners to pager and skipGuideTv and would
        // hit null views if they were not found yet.
        initComponent();
        initEvent();
        setNoSwipBackEnabled();

        // Screen size is stored in width and height; if the lookup returns null, a wrong-sized
        // array or a zero, both fall back to 480 by 800.
        int screenSize[] = UIUtils.getScreenWidthHight(GuideActivity.this);
        if (screenSize != null && screenSize.length == 2) {
            this.width = screenSize[0];
            this.height = screenSize[1];
        }
        if (width == 0 || height == 0) {
            this.width = 480;
            this.height = 800;
        }

        System.gc();
    }

    @Override
    protected void initComponent() {

        super.initComponent();
        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        // getCount reads images_bg, which onCreate has already set by this point, so the pager
        // sees the final page count.
        pager.setAdapter(new ImagePagerAdapter());
        skipGuideTv = (ImageView) findViewById(R.id.skip_guide_tv);
    }

    @Override
    public void onBackPressed() {
        // Setting flag to 1 before leaving makes a pending delayed message or a late tap a no-op,
        // so login is not opened twice.
        if(flag == 0) {
            flag = 1;// 表示登陆
            ActivityUtil.toActivity(GuideActivity.this, LoginActivity.class);
            super.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initEvent() {

        super.initEvent();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five images, selecting page 4 queues message 0 for 2000 ms; swiping back to
                // page 3 removes that pending message, which cancels the automatic move to login.
                if (position >= images_bg.length - 1) {
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    handler.removeMessages(0);
                }
            }
        });

        skipGuideTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends message 0 at once, taking the same flag-guarded path as the timer.
                handler.sendEmptyMessage(0);

            }
        });
    }

    /**
     * Created on the main thread with the activity, so messages run on the UI thread; the message
     * code is not examined, and every message is treated as a request to go to login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once flag is 1, later messages are ignored, for example a skip tap after the
            // two-second timer has already fired.
            if (flag == 0) {
                flag = 1;// 表示登陆
                ActivityUtil.toActivity(GuideActivity.this, LoginActivity.class);
                finish();
            }
        }

    };

    @Override
    protected int getTinStatusBarResid() {
        return R.color.trans;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTinStatusBarResid();
        setColorBar();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the page view returned by instantiateItem, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return images_bg.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.adapter_item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.select_img);
            ImageLoader.getInstance().displayImage((ImageDownloader.Scheme.DRAWABLE.name() + "://" + images_bg[position]), imageView, ImageConfig.guidOptions);
            // Only the last page (index 3 of four, index 4 of five) opens login on tap.
            if (position == images_bg.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag == 0) {
                            flag = 1;// 表示登陆
                            ActivityUtil.toActivity(GuideActivity.this, LoginActivity.class);
                            finish();
                        } else {
                            // With flag already nonzero, onBackPressed takes its default branch
                            // and simply closes the screen.
                            onBackPressed();
                        }

                    }
                });
            }
            // The view is added to the container, and the same view is returned as the page key
            // that isViewFromObject compares against.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key and the page view are the same object, so an equality check is enough.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }
}
