/*
 * Shows the group types to choose from while creating a group, using the company list and the
 * current selection stored in its arguments under WriteGroupInfoFragment's keys. onCreateView
 * inflates and binds the views, and onViewCreated reads the arguments and passes them to
 * setSelectCompany. setSelectCompany rebuilds the list with one extra blank CompanyBean at the end
 * and attaches a fresh adapter. Tapping a row hands that CompanyBean to the hosting
 * CreateGroupActivity.
 */
package pro.simba.presentation.view.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.bean.CompanyBean;

import java.util.ArrayList;

import pro.simba.presentation.view.activity.group.CreateGroupActivity;
import pro.simba.presentation.view.adapter.SelectGroupTypeAdapter;

public class SelectGroupTypeFragment extends SimbaBaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    SelectGroupTypeAdapter selectGroupAdapter;
    ArrayList<CompanyBean> allCompany = new ArrayList<>();
    Unbinder unbinder;
    private CompanyBean selectCompany;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is dereferenced, so arguments must be set. recyclerView must already be
        // bound by onCreateView, while a missing company list is tolerated by setSelectCompany.
        ArrayList<CompanyBean> companys = getArguments().getParcelableArrayList((WriteGroupInfoFragment.COMPANYS_PARAM));
        selectCompany = getArguments().getParcelable(WriteGroupInfoFragment.SELECTED_COMPANY);
        setSelectCompany(companys,selectCompany);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_grouptype,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view references, so recyclerView must not be touched after
        // onDestroyView.
        unbinder.unbind();
    }

    public void setSelectCompany(ArrayList<CompanyBean> companys, CompanyBean selectCompany){
        if (allCompany==null){
            allCompany = new ArrayList<>();
        }else{
            allCompany.clear();
        }
        if (companys!=null){
            allCompany.addAll(companys);
        }
        // The blank CompanyBean is always the last row, so two companies give three rows.
        allCompany.add(new CompanyBean());
        this.selectCompany = selectCompany;
        selectGroupAdapter = new SelectGroupTypeAdapter(allCompany,selectCompany);
        // The size check ignores positions past the end of the list; the cast requires the host
        // activity to be a CreateGroupActivity.
        selectGroupAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if (allCompany!=null && allCompany.size() > position){
                CompanyBean companyBean = allCompany.get(position);
                ((CreateGroupActivity)getActivity()).switchSelectGroupType(companyBean);
            }
        });
        recyclerView.setAdapter(selectGroupAdapter);
    }
}
