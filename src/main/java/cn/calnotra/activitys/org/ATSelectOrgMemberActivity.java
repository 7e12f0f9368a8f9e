/*
 * Reuses the organization browser in @-selection mode and ends with the chosen member as its
 * result.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;

/**
 * 在组织架构中选择要@的成员(含“@全体成员”)，把 userid 与 name 返回聊天界面
 */
public class ATSelectOrgMemberActivity extends OrganizationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the mode is already in the intent when the parent's setup
        // runs.
        getIntent().putExtra(MODE, AT_MODE);
        super.onCreate(savedInstanceState);
    }

    /**
     * @param userid 成员 id，-1 表示全体成员
     */
    public void selectMember(long userid, String name) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
