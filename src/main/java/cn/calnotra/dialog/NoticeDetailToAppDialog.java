/*
 * Lists the given companies so the user can pick one, makes that pick the global default company,
 * and opens MainActivity. onCreate inflates the layout. initComponent then builds a MyOrgAdapter
 * over the list passed to the constructor, adds a header row on top, and wires item clicks and the
 * cancel button. Picking a company does not dismiss the dialog; only the cancel button does.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;

import java.util.List;

public class NoticeDetailToAppDialog extends SupportDialog {
    private Context mContext;
    private Button dialogCancerBtn;
    private ListView dialogOrgList;
    private View headerView;
    private List<CompanyBean> orgList;
    private CompanyBean currentCompany;
    private MyOrgAdapter myOrgAdapter;

    /**
     * The list is handed to the adapter as the same reference and must be non-null, because
     * getCount calls size on it.
     */
    public NoticeDetailToAppDialog(Context context, List<CompanyBean> list) {
        super(context);
        this.mContext = context;
        orgList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_notice_detail_app);
        initComponent();

    }

    private void initComponent() {
        dialogCancerBtn = findViewById(R.id.dialog_btn_cancel);
        dialogOrgList = findViewById(R.id.dialog_org_list);
        //添加头布局
        headerView = getLayoutInflater().inflate(R.layout.view_chose_org_item, null);

        myOrgAdapter = new MyOrgAdapter();
        myOrgAdapter.setList(orgList);
        dialogOrgList.setAdapter(myOrgAdapter);
        // The header row sits at position 0 and shifts every company down by one.
        dialogOrgList.addHeaderView(headerView);
        dialogOrgList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // 位置0是头布局
            if (position != 0) {
                // Subtracting 1 undoes the header offset: tapping position 3 selects
                // orgList.get(2).
                currentCompany = orgList.get(position - 1);
                // A null entry leaves the default company unchanged, but MainActivity is still
                // started with "chldid" set to 4.
                if (currentCompany != null) {
                    GlobalVarData.getInstance().setDefaultCompany(currentCompany);
                }

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("chldid", 4);
                mContext.startActivity(intent);
            }
        });
        dialogCancerBtn.setOnClickListener(v -> NoticeDetailToAppDialog.this.dismiss());
    }

    /**
     * Item ids are plain positions, getView inflates a new dialog_org_item row on every call, and
     * a row shows the company name only when its entry is non-null.
     */
    private class MyOrgAdapter extends BaseAdapter {
        private List<CompanyBean> mList;

        public void setList(List<CompanyBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // Requires setList to have received a non-null list; initComponent sets it before
            // attaching the adapter.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyBean companyBean = mList.get(position);
            View view = getLayoutInflater().inflate(R.layout.dialog_org_item, null);
            TextView orgTextView = (TextView) view.findViewById(R.id.dialog_org_name_item);
            if (companyBean != null) {
                orgTextView.setText(companyBean.getName());
            }
            return view;
        }
    }
}
