/*
 * Edits one department: the intent extras give its id, enterprise id and old name, and the local
 * database supplies the department and its parent's name to fill the form. The finish button
 * checks the name (2-20 characters after trimming) and the order number (1-999), then sends an
 * EditDepartment request. On success it updates the cached DepartBean and passes it to
 * OrganizationEditManager.editDepart. The delete row asks for confirmation, then sends a
 * RemoveDepartment request and on success calls OrganizationEditManager.deleteDepart. Neither path
 * closes the screen directly; onEventMainThread does so when the matching organization event
 * arrives, and onDestroy unsubscribes pending requests and drops the progress dialog.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderOrgActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.domain.interactor.enter.EditDepartment;
import pro.simba.domain.interactor.enter.RemoveDepartment;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.EnterMapper;

import rx.Subscriber;

/**
 * 修改部门
 */
public class EditDepartActivity extends SimbaHeaderOrgActivity {
  /**
   * Extra keys the caller must use when starting this screen; initIntentData reads all three.
   */
  public  static final String NAME_EXTRA_DEPID       = "deptid";
  public  static final String NAME_EXTRA_ENTERID     = "enterid";
  public  static final String NAME_EXTRA_DEPNAME     = "depname";

  /**
   * Loaded from the enterprise table; its name is shown as the parent when the department sits
   * directly under the company.
   */
  CompanyBean companyBean;
  CommonAlertDialog       dialog;
  /**
   * Progress dialog shown while the edit request runs; dismissDialog closes it and sets it back to
   * null.
   */
  NiftyDialogBuilder      mDialog;

  /**
   * 详见{@link #initIntentData()}
   */
  String departid,     //要编辑部门的id
         oldParentDepartid,        //原来的父部门id
         parentDepartid,     //要编辑部门的父部门id --- 初始时等于当前部门的父部门id
         oldDepartName,     //当前部门名称
         parentDepartName;   //要修改部门的父部门名称

  /**
   * Stays 0 when the caller sends no enterprise extra.
   */
  long enterid;
  /**
   * Null when the database lookup or mapping fails; finish() does not stop onCreate, so later code
   * checks depart before use.
   */
  DepartBean depart;


  EditText mDepartNameEditT,mOrderEdit;
  private RemoveDepartment removeDepartment;
  private EditDepartment editDepartment;
  TextView mParentDepartNameText;
  LinearLayout mChooseLayout;
  LinearLayout mDeleteLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.activity_editdepart);
    // Views must exist and the intent data must be loaded before initComponentValue copies the
    // data into them.
    this.initComponent();
    this.initIntentData();
    this.initComponentValue();
    this.initEvent();
  }

  /**
   * 初始化前一页面的值
   * 1。当前要编辑的部门id
   * 2。原来父部门的id
   * 3。当前要编辑部门的父部门id(初始状态，等于第2步的父部门id)
   * 4。当前要编辑的部门名称
   */
  private void initIntentData() {
    Intent intent = getIntent();

    /**当前要编辑部门的id*/
    departid = intent.getStringExtra(EditDepartActivity.NAME_EXTRA_DEPID);
    enterid = intent.getLongExtra(EditDepartActivity.NAME_EXTRA_ENTERID, 0);
    oldDepartName = intent.getStringExtra(EditDepartActivity.NAME_EXTRA_DEPNAME);

    DepartmentTable departmentTable = DaoFactory.getInstance().getDepartDao().searchDepart(departid,enterid);
    if (departmentTable == null) {
      finish();
    } else {
      depart = DepartmentMapper.departmentTable2DepartBean(departmentTable);
      if (depart==null) {
        finish();
      } else {
        /**原来的父部门id*/
        parentDepartid = depart.parentDepartId;
        oldParentDepartid = parentDepartid;

        companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterid));
        /** 当前要修改部门的父部门的名称   --- 初始时等于当前部门的父部门名称*/
        if (companyBean != null && parentDepartid != null && parentDepartid.equals("")) {
          parentDepartName = companyBean.name;
        } else {
          DepartmentTable parentDepart = DaoFactory.getInstance().getDepartDao().searchDepart(parentDepartid, enterid);
          if (parentDepart != null) {
            parentDepartName = parentDepart.getDeptName();
          }
        }
      }

    }
  }

  @Override
  protected void initComponent() {
    super.initComponent();

    mDepartNameEditT = (EditText) this.findViewById(R.id.editdepartment_edittext_departname);
    mChooseLayout = (LinearLayout) this.findViewById(R.id.editdepartment_layou_tochoose);
    mDeleteLayout = (LinearLayout) this.findViewById(R.id.layout_bottom);
    mOrderEdit = (EditText) this.findViewById(R.id.editdepartment_edit_order);
    mParentDepartNameText = (TextView) this.findViewById(R.id.editdepartment_text_parentdepartName);

  }

  @Override
  protected void initComponentValue() {
    super.initComponentValue();

    /**初始化部门名称*/
    if (oldDepartName != null && oldDepartName.length() > 0) {
      mDepartNameEditT.setText(oldDepartName);
      // Puts the cursor after the last character of the prefilled name.
      mDepartNameEditT.setSelection(oldDepartName.length());
    }
    // The stored order is shown as text, e.g. orderid 5 becomes "5".
    if (depart!=null)
    mOrderEdit.setText(depart.orderid+"");
    /** 初始化父部门名称*/
    mParentDepartNameText.setText(parentDepartName);

    this.initTitle();
  }

  private void initTitle() {
    this.mTitleText.setText("部门设置");

    // The header's right button becomes a text "finish" button; its click reaches onRightBtnClick.
    this.mRightBtn.setBackgroundDrawable(null);
    this.mRightBtn.setText(R.string.finish);
    this.mRightBtn.setVisibility(View.VISIBLE);
  }

  @Override
  protected void initEvent() {
    super.initEvent();

    this.findViewById(R.id.editdepartment_layout_delete).setOnClickListener(mOnClickListener);
    mOrderEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the exact text "0" is cleared, so an order cannot start with zero while "10" is
        // kept; the setText("") call fires this watcher again with "", which does not match, so it
        // does not loop.
        if (s!=null) {
          if (s.toString().equals("0")) {
            mOrderEdit.setText("");
          }
        }
      }
    });
  }

  /**
   * 点击 修改部门时的监听器
   */
  View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {

        // The delete row is the only view given this listener here.
        case R.id.editdepartment_layout_delete:
          deleteDepartThrift();
          break;
      }
    }
  };



  protected void chooseDepart() {
    // Request code 0 with the current parent preselected; onActivityResult ignores the request
    // code.
    ActivityUtil.toChooseDepartmentActivityForResult(EditDepartActivity.this, 0, parentDepartid, enterid);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (removeDepartment!=null) {
      removeDepartment.unsubscribe();
    }
    if (editDepartment!=null) {
      editDepartment.unsubscribe();
    }
    dismissDialog();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A result without data leaves the current parent unchanged.
    if (data != null) {
      String checkDepartId = data.getStringExtra("name_checkid");
      // Picking the department itself or its current parent changes nothing.
      if (checkDepartId != null && !checkDepartId.equals(departid) && !checkDepartId.equals(parentDepartid)) {
        parentDepartid = data.getStringExtra("name_checkid");
        // The company root is matched by the enterprise id as text, e.g. enterId 1001 matches
        // "1001", and the company name is shown instead of a cached department name.
        if (parentDepartid != null && companyBean!= null && (companyBean.enterId+"").equals(parentDepartid)){
          parentDepartName = companyBean.name;
        } else{
          parentDepartName = DepartCacheManager.getInstance().getDepartName(parentDepartid, enterid);
        }

        mParentDepartNameText.setText(parentDepartName);
      }

    }
  }

  /**
   * 删除部门（从服务器端删除）
   */
  protected void deleteDepartThrift() {
    TextDialogBuilder builder = new TextDialogBuilder(getActivity());
    // The confirmation names the department by its original name, not the edited one.
    String string = String.format("确定是否删除部门 : %s",oldDepartName);
    builder.withCustomTitleText("提示");
    builder.withMessageText(string);
    builder.withMessageTextGravity(Gravity.CENTER);
    builder.withButton1Text("取消");
    builder.withButton2Text("确定");
    builder.withButton2TextColor(getResources().getColor(R.color.widget_color_0079ff));
    builder.setButton1Click(v ->   builder.dismiss());
    builder.setButton2Click(v -> {
      // The dialog is closed before the request starts, so a second confirm cannot be pressed on
      // it.
      builder.dismiss();
      requestDeleteDep();
    });
    builder.show();
  }

  private void requestDeleteDep(){
    // Each delete creates a new use case and replaces the field, so onDestroy unsubscribes only
    // the latest one.
    this.removeDepartment = new RemoveDepartment();
    this.removeDepartment.execute(new Subscriber<BaseResult>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        dismissDialog();
        ToastUtils.display(EditDepartActivity.this, "删除失败");
      }

      @Override
      public void onNext(BaseResult baseResult) {
        dismissDialog();
        if (baseResult!=null) {
          if (baseResult.getResultCode() == Constant.OK){
            // The screen is not closed here; it closes when onEventMainThread receives
            // ORGDATA_DEL_DEPART_FINISH.
            OrganizationEditManager.deleteDepart(enterid,departid,2);
          } else {
            // A non-OK result shows the server's message and leaves the screen open.
            ToastUtils.display(EditDepartActivity.this, baseResult.getResultMessage());
          }
        } else {
          ToastUtils.display(EditDepartActivity.this, "删除失败");
        }
      }
    },RemoveDepartment.Params.toParams(enterid,departid));
  }
  @Override
  protected void onRightBtnClick() {
    requestEditDepart();
  }

  /**
   * Delivered on the main thread, so toasts and onBackPressed may run directly here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventConstant.EventOrganizationData e){
    switch (e){
      case ORGDATA_EDIT_DEPART_FINISH:
        ToastUtils.display(this,"修改成功");
        this.onBackPressed();
        break;
      case ORGDATA_DEL_DEPART_FINISH:
        ToastUtils.display(getActivity(), R.string.delete_success);
        this.onBackPressed();
        dismissDialog();
        break;
    }
  }

  protected void dismissDialog(){
    // Nulling the field makes repeated calls, such as the one in onDestroy, do nothing.
    if (mDialog!=null){
      mDialog.dismiss();
      mDialog = null;
    }
  }
  private void requestEditDepart(){
    // Both inputs are trimmed at both ends before they are compared and validated.
    final String newName = TextUtil.formatDelteSpaceLeftAndRight(mDepartNameEditT.getText().toString());
    final String order=TextUtil.formatDelteSpaceLeftAndRight(mOrderEdit.getText().toString().trim());
    //判断当前部门名称、父部门id是否与从页面跳转过来的值相同。相同 则不执行修改部门操作。
    if (oldDepartName!=null&&oldDepartName.equals(newName)&&oldParentDepartid.equals(parentDepartid)&&depart!=  null&&order.equals(depart.orderid+"")) {
      this.onBackPressed();

      return;
    }

    /**假如名称为空，则提示 请编辑部门名称。*/
    if (newName.equals("")) {
      ToastUtils.display(this,"部门名称不能为空");
      return;
    } else if (newName.length() > 20 || newName.length() < 2) {
      ToastUtils.display(this, "请输入2-20个字符的部门名称");
      return;
    }
    // The progress dialog is shown before the order is parsed, so each rejection below must
    // dismiss it again.
    mDialog = ProgressDialogBuilder.show(this,false);
    int depOrder=0;
    try{
      // Empty or non-numeric text throws and gets the same message as an out-of-range value such
      // as 0 or 1000.
      depOrder = Integer.valueOf(order);
      if (depOrder>999||depOrder<=0) {
        ToastUtils.display(getActivity(), "请输入1-999的排序号");
        dismissDialog();
        return;
      }
    }catch (Exception e){
      ToastUtils.display(getActivity(), "请输入1-999的排序号");
      dismissDialog();
      return;
    }
    EditDepartment editDepartment = new EditDepartment();
    // The field keeps the latest request so onDestroy can unsubscribe it.
    this.editDepartment = editDepartment;
    editDepartment.execute(new Subscriber<BaseResult>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        // On failure the screen stays open and the form keeps the entered values.
        ToastUtils.display(EditDepartActivity.this, "修改失败");
        dismissDialog();
      }

      @Override
      public void onNext(BaseResult baseResult) {
        dismissDialog();
        if (baseResult != null){
          if (baseResult.getResultCode() == Constant.OK) {
            // The cached bean is changed in place with the new name, parent and order before it is
            // passed on to the manager.
            DepartBean departBean = DepartCacheManager.getInstance().getDepart(departid,enterid);
            departBean.departName = newName;
            departBean.parentDepartId = parentDepartid;
            // The order is parsed again and forced to 999 if it falls outside 1-999, e.g. 0 would
            // become 999.
            int  orderid = RegexUtils.getInt(order);
            if (orderid > 999 || orderid < 1){
              orderid = 999;
            }
            departBean.orderid = orderid;
            //编辑部门成功，通知相关界面修改界面
            OrganizationEditManager.editDepart(departBean);
          } else {
            //显示服务器端返回的错误信息。
            ToastUtils.display(EditDepartActivity.this, baseResult.getResultMessage());
          }
        }

      }
    },EditDepartment.Params.toParams(enterid,departid,newName,depOrder,""));
  }
}
