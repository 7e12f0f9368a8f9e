/*
 * Lets the user pick a department of one company by walking down its department tree, and returns
 * the chosen department id to the caller. onCreate runs initData, which resolves the company and
 * the starting parentid and fills the breadcrumb list, then wires the views and loads the first
 * level. searchDepartMent is the single loader: it reads the children of parentid from the
 * department DAO into list_depart, records in map_parent whether each child has children of its
 * own, and hands the list to the adapter. Tapping a row's expand icon goes one level down and
 * appends a breadcrumb, tapping an earlier breadcrumb trims the list and reloads that level, and
 * tapping a row finishes with the result. parentid, list_depart, map_parent and mNavigationList
 * are shared, mutable state touched by all of these listeners.
 */
package cn.calnotra.activitys.org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.org.adapter.NavigationTitleAdapter;
import cn.calnotra.activitys.org.bean.NavigationTitleItem;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.utils.mapper.DepartmentMapper;

/**
 * 选择部门activity
 */
public class ChooseDepartmentActivity extends SimbaHeaderActivity
{

    /**
     * Intent extra key for the starting department id; when it is absent the walk starts at the
     * company's top level.
     */
    public static final String DEPARTID = "departid";
    /**
     * Result extra key under which selectDep returns the picked department id.
     */
    public static final String NAME_checkid="name_checkid";
    /**
     * Intent extra key for the company id; a missing extra reads as 0, and the cache lookup for
     * that id decides whether the page stays open.
     */
    public static final String ENTERID = "enterid";
    Context context;
    long enterid = 0;
    /**
     * Id whose children are listed; it holds the company id, "" for top-level departments, "-1" or
     * null for the company-only row, or a department id.
     */
    String parentid;
    CompanyBean companybean;
    DepartBean departBeanCurrent;
    /**
     * Rows currently shown. After resetListData the adapter holds this same list object, so list
     * positions and adapter positions match.
     */
    List<DepartBean> list_depart;
    //父节点字典表
    HashMap<String, Boolean> map_parent = new HashMap<String, Boolean>();

    ListView lv;
    DepartmentAdapter adapter;

    //导航视图
    TwoWayGridView mNavigationGridView;
    //导航适配器
    NavigationTitleAdapter mNavigationAdapter;
    //导航集合
    List<NavigationTitleItem> mNavigationList = new ArrayList<NavigationTitleItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosedep);
        context = this;

        // initData must run first, because it sets parentid and the breadcrumbs that the later
        // init steps and the first search rely on.
        initData();
        //企业不存在时已关闭页面
        if (companybean == null)
        {
            // initData has already called finish here, so none of the views are wired up.
            return;
        }
        initComponent();
        initComponentValue();
        initEvent();

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        parentid = getIntent().getStringExtra(DEPARTID);
        enterid = getIntent().getLongExtra(ENTERID, 0);
        // A null company ends the page at once, because every later query uses
        // companybean.enterId.
        companybean = CompanyCacheManager.getInstance().getCompany(enterid);
        if (companybean == null)
        {
            finish();
            return;
        }

        //添加企业作为顶级title
        NavigationTitleItem item = new NavigationTitleItem(companybean.enterId + "", companybean.name);
        mNavigationList.add(item);

        //如果parentid为null时，从企业顶级开始
        if (parentid == null)
        {
            // The company id as parentid selects the top-level branch of searchDepartMent.
            parentid = companybean.enterId + "";

        } else
        {
            //否则要获取当前部门
            DepartBean departBean = DepartCacheManager.getInstance().getDepart("" + parentid, enterid);

            if(departBean != null && departBean.departId != null){
                // The list opens on the given department's parent, so the given department appears
                // among its siblings rather than its children. If the department is not cached,
                // parentid stays as passed.
                parentid = departBean.parentDepartId;
            }

            //获取该部门的父级集合
            List<DepartBean> parentList = new ArrayList<DepartBean>();
            // Fills parentList with the ancestors of the new parentid, which become breadcrumbs
            // after the company entry.
            DepartCacheManager.getInstance().getParentDeparts(parentList, parentid, enterid);

            //添加item(只增加不删除不更新)
            if (parentList != null)
            {
                NavigationTitleItem parentItem = null;
                for (DepartBean parent : parentList)
                {
                    parentItem = new NavigationTitleItem(parent.departId, parent.departName);
                    // contains depends on NavigationTitleItem's equals, so an item equal to one
                    // already present is not added twice.
                    if (!mNavigationList.contains(parentItem))
                    {
                        mNavigationList.add(parentItem);
                    }
                }

            }

        }
    }

    @Override
    protected void initComponent()
    {
        super.initComponent();
        lv = (ListView) findViewById(R.id.chooseDepartment_lv);

        // 设置导航
        mNavigationGridView = (TwoWayGridView) findViewById(R.id.chooseDepartment_gridview_);
        // A transparent selector keeps breadcrumb taps from drawing a highlight.
        mNavigationGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mTitleText.setText("选择上级部门");
    }

    @Override
    protected void initComponentValue()
    {
        super.initComponentValue();

        // The adapter must exist before searchDepartMent, because each of its branches ends with
        // adapter.resetListData.
        adapter = new DepartmentAdapter();
        lv.setAdapter(adapter);
        
        searchDepartMent();
        
        //初始化导航
        mNavigationAdapter = new NavigationTitleAdapter(this);
        mNavigationAdapter.setList(mNavigationList);
        mNavigationGridView.setAdapter(mNavigationAdapter);

    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        
        mNavigationGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id)
            {
                // 点击导航返回上级
                if (position != mNavigationAdapter.getCount() - 1)
                {
                    NavigationTitleItem item = mNavigationList.get(position);
                    // For position 0 this is the company id, which sends searchDepartMent to its
                    // top-level branch.
                    parentid = item.departid;
                    //重新获取数据
                    searchDepartMent();
                    //根据position删除最后元素
                    
                    for (int i = mNavigationList.size(); i > position + 1; i--)
                    {
                        mNavigationList.remove(i - 1);
                    }
                    
                    // Scrolls the breadcrumb strip toward its end after the trim.
                    mNavigationGridView.setSelection(mNavigationAdapter.getCount());
                    mNavigationAdapter.notifyDataSetChanged();
                    
                }
            }
        });
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Guards against a tap arriving while no level is loaded.
                if (list_depart == null || list_depart.size() == 0)
                {
                    return;
                }

                // position indexes list_depart directly, which is valid because the adapter shows
                // that same list.
                String departid = list_depart.get(position).departId;

                selectDep(departid);

            }
        });
    }

    private void selectDep(String departid)
    {

        Intent intent = new Intent();
        intent.putExtra(NAME_checkid, departid);
        // The caller receives result code 0 with the id under NAME_checkid.
        setResult(0, intent);
        // Closes the page through the normal back path once the result is set.
        onBackPressed();
    }

    public class DepartmentAdapter extends BaseAdapter
    {

        List<DepartBean> list_data = new ArrayList<DepartBean>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        private void resetListData(List<DepartBean> list_depart)
        {
            // Keeps the caller's list by reference instead of copying it, which is why list_depart
            // and the adapter stay aligned.
            this.list_data = list_depart;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return list_data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            HolderView holderView = null;

            if (convertView != null)
            {
                // A recycled row brings its holder back through its tag, so findViewById only runs
                // when a row is first inflated.
                holderView = (HolderView) convertView.getTag();
            } else
            {
                holderView = new HolderView();
                convertView = layoutInflater.inflate(R.layout.item_choosedepartment, null);

                convertView.setTag(holderView);
                holderView.deppartNameText = (TextView) convertView.findViewById(R.id.itemChoosedep_tv_depname);
                holderView.subDepartImage = (ImageView) convertView.findViewById(R.id.itemChoosedep_iv_unfold);
                holderView.line = convertView.findViewById(R.id.itemChoosedep_tv_unfold);
            }

            final DepartBean bean = (DepartBean) getItem(position);

            holderView.deppartNameText.setText(bean.departName);
            // The containsKey check comes first so that a missing key never unboxes a null
            // Boolean.
            if (map_parent.containsKey(bean.departId) && map_parent.get(bean.departId))
            {
                holderView.subDepartImage.setVisibility(View.VISIBLE);
                holderView.line.setVisibility(View.VISIBLE);

                // The listener is reset on every bind because a recycled row may now show a
                // different department.
                holderView.subDepartImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Descending makes this department the new parent. searchDepartMent then
                        // reloads the list, and a breadcrumb is appended only when an equal one is
                        // not already present.
                        parentid = bean.departId;
                        departBeanCurrent = bean;

                        searchDepartMent();
                        
                        //添加导航视图
                        NavigationTitleItem item = new NavigationTitleItem(bean.departId, bean.departName);
                        if (!mNavigationList.contains(item))
                        {
                            mNavigationList.add(item);
                            mNavigationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else
            {
                // These visibilities are reset explicitly, because a recycled row may still be
                // showing the expand controls from an earlier department.
                holderView.subDepartImage.setVisibility(View.GONE);
                holderView.line.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class HolderView
        {
            TextView deppartNameText;
            ImageView subDepartImage;
            View line;
        }
    }

    private void searchDepartMent()
    {
        // null or "-1" shows a single synthetic row that stands for the whole company.
        if (parentid == null || parentid.equals("-1"))
        {
            if (list_depart == null)
                list_depart = new ArrayList<DepartBean>();
            else
                list_depart.clear();

            // The company row uses the company id as departId and "" as its parent. Expanding it
            // sets parentid to the company id, which takes the next branch.
            DepartBean bean = new DepartBean();
            bean.departId = companybean.enterId + "";
            bean.enterId = companybean.enterId;
            bean.departName = companybean.name;
            bean.parentDepartId = "";
            bean.initPinYin();

            list_depart.add(bean);

            // map_parent is filled once per id and never refreshed, so a child lookup runs only
            // for ids not seen before. For the company row, its children are the departments whose
            // parent is "".
            if (!map_parent.containsKey(bean.departId))
            {
                List<DepartBean> list_depart_child = DepartmentMapper
                        .departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao()
                                .searchDepartByParentId(bean.enterId, bean.parentDepartId));
                if (list_depart_child != null && list_depart_child.size() > 0)
                    map_parent.put(bean.departId, true);
                else
                    map_parent.put(bean.departId, false);
            }

            adapter.resetListData(list_depart);

        } else if (parentid.equals(companybean.enterId + ""))
        {
            // Top-level departments are stored with "" as parent. parentid stays "" after this, so
            // a later call falls into the last branch and runs the same query.
            parentid = "";
            List<DepartmentTable> list = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(companybean.enterId, parentid);
            
            list_depart = DepartmentMapper
                    .departmentTable2DepartBean(list);

            // The mapper result is treated as possibly null, and an empty list keeps the adapter
            // and the click guard working.
            if (list_depart == null)
            {
                list_depart = new ArrayList<DepartBean>();
            }

            for (int i = 0; i < list_depart.size(); i++)
            {
                DepartBean bean = list_depart.get(i);

                if (!map_parent.containsKey(bean.departId))
                {
                    // Queries this department's children only to learn whether it has any, which
                    // decides whether getView shows the expand icon.
                    List<DepartBean> list_depart_child = DepartmentMapper
                            .departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao()
                                    .searchDepartByParentId(bean.enterId, bean.departId));
                    if (list_depart_child != null && list_depart_child.size() > 0)
                        map_parent.put(bean.departId, true);
                    else
                        map_parent.put(bean.departId, false);
                }

            }

            adapter.resetListData(list_depart);

        } else
        {

            // An ordinary department id: lists its direct children within this company.
            List<DepartmentTable> departmentTables = DaoFactory.getInstance().getDepartDao()
                    .searchDepartByParentId(companybean.enterId, parentid);
            list_depart = DepartmentMapper
                    .departmentTable2DepartBean(departmentTables);

            if (list_depart == null)
            {
                list_depart = new ArrayList<DepartBean>();
            }

            for (int i = 0; i < list_depart.size(); i++)
            {
                DepartBean bean = list_depart.get(i);

                if (!map_parent.containsKey(bean.departId))
                {
                    // Uses the same one-time child check as the other branches, keyed by
                    // department id.
                    List<DepartBean> list_depart_child = DepartmentMapper
                            .departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao()
                                    .searchDepartByParentId(bean.enterId, bean.departId));
                    if (list_depart_child != null && list_depart_child.size() > 0)
                        map_parent.put(bean.departId, true);
                    else
                        map_parent.put(bean.departId, false);
                }

            }

            adapter.resetListData(list_depart);

        }

    }

    @Override
    public void onBackPressed()
    {

        // Only defers to the default, which finishes the page; selectDep relies on this to close
        // after setting the result.
        super.onBackPressed();
    }

}
