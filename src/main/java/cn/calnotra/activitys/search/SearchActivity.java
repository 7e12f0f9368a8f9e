/*
 * Shows a search screen holding either the group search or the user search fragment, chosen by the
 * type extra, with the key extra as the starting search text. The static starters build the intent
 * this screen reads.
 */
package cn.calnotra.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;

/**
 * 搜索界面：type 0 搜索用户(加好友)，type 1 搜索群组；key 为初始搜索词
 */
public class SearchActivity extends SimbaBaseActivity {

    public static final String TYPE = "type";
    public static final String KEY = "key";

    public static final int TYPE_USER = 0;
    public static final int TYPE_GROUP = 1;

    public static void startSearchActivity(Context context, int type) {
        // Without a key the search starts from an empty string.
        startSearchActivity(context, type, "");
    }

    public static void startSearchActivity(Context context, int type, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(KEY, key);
        // Starting an activity from a context that isn't an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // On recreation the fragment manager restores the fragment already there, so adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            // Any type other than TYPE_GROUP, including a missing extra, gives the user search;
            // for example, type 5 shows SearchUserFragment.
            int type = getIntent().getIntExtra(TYPE, TYPE_USER);
            String key = getIntent().getStringExtra(KEY);
            // A missing key becomes "", so the fragments never receive null.
            if (key == null) {
                key = "";
            }
            Fragment fragment = type == TYPE_GROUP
                    ? new SearchGroupFragment().newInstance(key)
                    : new SearchUserFragment().newInstance(key);
            // Commits even after the state has been saved instead of throwing; the cost is that
            // the transaction can be lost if the activity is then restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
