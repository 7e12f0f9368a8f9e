/*
 * Converts stored business-message rows into the display bean used by the UI, and makes sure the
 * template for a message type is present. The single-row converter copies scalar fields and parses
 * the multi-content, form and rich JSON strings into typed lists with Gson. It then picks a layout
 * type from the image URL and the sub-content count. The list converter applies it to each row,
 * and getBizTemplateInfo asks the server for a template when the locally stored version is missing
 * or differs from the requested one.
 */
package pro.simba.utils.mapper;

import android.text.TextUtils;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.util.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pro.simba.db.person.BizTemplateTableDao;
import pro.simba.db.person.bean.BizTemplateTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.biznotify.GetBizTemplate;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizTemplateResult;

import rx.Subscriber;

public class BusinessMsgMapper
{
    /**
     * Returns null for null input. Otherwise the scalar fields are copied directly, and all three
     * JSON lists are always set, empty when their strings are empty or fail to parse at the first
     * element.
     */
    public static BusiMessageBean busiMsgTable2BusiMsgBean(BusinessMsgTable data)
    {
        BusiMessageBean bean;
        if(data == null)
        {
            bean = null;
        }else
        {
            bean = new BusiMessageBean();
            bean.setSendTime(data.getSendTime());
            bean.setMsgType(data.getBizTypeCode());
            bean.setTitle(data.getSubject());
            bean.setContext(data.getContent());
            bean.setImageUrl(data.getImageUrl());
            bean.setDetailUrl(data.getLinkUrl());
            bean.setBusId(data.getBusinessId());
            bean.setJsonString(data.getMultiContent());
            bean.setFormString(data.getForm());
            bean.setRichString(data.getRich());
            bean.setAttNum(data.getAttachNum());
            bean.setEnterId(data.getEnterId());
            bean.setEnterName(data.getEnterName());
            bean.setIsShow(data.getIsShow());
            bean.setMsgId(data.getMsgId());

            // The lists start empty and are filled in place, so a failed parse still leaves a
            // non-null list on the bean.
            List<BusiMessageBean.SubContent> subContents = new ArrayList<>();
            List<BusiMessageBean.Form> formList = new ArrayList<>();
            List<BusiMessageBean.Rich> richList = new ArrayList<>();
            // Each array has its own try. A parse error stops only that array, so the other arrays
            // are still parsed and the current list keeps only the elements added before the failure.
            try
            {
                if (!TextUtils.isEmpty(data.getMultiContent()))
                {
                    // Each element must be a JSON object, which is re-serialised and handed to
                    // Gson. A two-object array yields two SubContent entries, while a non-object
                    // element throws and stops the loop.
                    JSONArray jsonArray = new JSONArray(data.getMultiContent());
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject myjObject = jsonArray.getJSONObject(i);
                        subContents.add(new Gson().fromJson(myjObject.toString(), BusiMessageBean.SubContent.class));
                    }
                }
                
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                if(!TextUtils.isEmpty(data.getForm()))
                {
                    // Uses the same pattern for the form array: one Form per element, in array
                    // order.
                    JSONArray formArray = new JSONArray(data.getForm());
                    for(int i=0;i<formArray.length();i++)
                    {
                        JSONObject object = formArray.getJSONObject(i);
                        formList.add(new Gson().fromJson(object.toString(), BusiMessageBean.Form.class));
                    }
                    
                }
                
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                if(!TextUtils.isEmpty(data.getRich()))
                {
                    // Rich entries are parsed the same way, but their count has no effect on the
                    // UI type.
                    JSONArray richArray = new JSONArray(data.getRich());
                    for(int i=0;i<richArray.length();i++)
                    {
                        JSONObject object = richArray.getJSONObject(i);
                        richList.add(new Gson().fromJson(object.toString(), BusiMessageBean.Rich.class));
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            bean.setMultiContents(subContents);
            bean.setFormList(formList);
            bean.setRichList(richList);

            // UI 类型：2 无图，1 单图，3 多条图文
            if(TextUtils.isEmpty(data.getImageUrl()))
            {
                // No image URL gives type 2 whatever the sub-contents hold.
                bean.setUiType(2);
            }else if(!TextUtils.isEmpty(data.getImageUrl()) && subContents.size() < 1)
            {
                // An image with zero parsed sub-contents gives type 1.
                bean.setUiType(1);
            }else if(!TextUtils.isEmpty(data.getImageUrl()) && subContents.size() > 0)
            {
                // An image with one or more parsed sub-contents gives type 3. A multi-content
                // string that fails before its first element therefore falls back to type 1.
                bean.setUiType(3);
            }
        }

        return bean;
    }

    /**
     * A null list gives null. A null row becomes a null entry, so positions stay aligned with the
     * input.
     */
    public static List<BusiMessageBean> busiMsgTable2BusiMsgBean(List<BusinessMsgTable> data)
    {
        List<BusiMessageBean> list;
        if(data == null)
        {
            list = null;
        }else
        {
            list = new ArrayList<>();

            for(BusinessMsgTable table : data)
            {
                list.add(busiMsgTable2BusiMsgBean(table));
            }
        }
        return list;
    }
    
    /**
     * Looks up template rows for bizTypeCode in the person database and requests the template only
     * when there are none or the stored version differs from bizTemplateVer.
     */
    public static void getBizTemplateInfo(String bizTypeCode, int bizTemplateVer, BusiMessageBean busiMsgBean)
    {
        List<BizTemplateTable> bizTemplateTables = PersonDaoManager.getInstance().getSession().getBizTemplateTableDao().queryBuilder().where(BizTemplateTableDao.Properties.BizTypeCode.eq(bizTypeCode)).list();
        // Only the first row's version is compared. Stored 3 against a requested 4 triggers a
        // request, while 4 against 4 does nothing.
        if (bizTemplateTables == null || bizTemplateTables.size() <= 0 || bizTemplateTables.get(0).getVersion() != bizTemplateVer)
        {
            // The version is cast to short for the request, so values above 32767 wrap: 70000 is
            // sent as 4464.
            new GetBizTemplate().execute(new Subscriber<BizTemplateResult>()
            {
                @Override
                public void onCompleted()
                {

                }

                // Errors from the request are not shown to the user.
                @Override
                public void onError(Throwable e)
                {

                }

                @Override
                public void onNext(BizTemplateResult getBizTemplateInfoBeanBaseBean)
                {
                    // A successful result needs no handling here. Otherwise the server's message
                    // is shown, or a fixed failure text when the result is null.
                    if (getBizTemplateInfoBeanBaseBean != null && getBizTemplateInfoBeanBaseBean.getResultCode() == Constant.OK)
                    {
                    } else
                    {
                        if (getBizTemplateInfoBeanBaseBean != null)
                            ToastUtils.display(SimbaApplication.mContext, getBizTemplateInfoBeanBaseBean.getResultMessage());
                        else ToastUtils.display(SimbaApplication.mContext,"获取失败");
                    }
                }
            }, GetBizTemplate.Params.toParams(bizTypeCode, (short) bizTemplateVer));
        }
    }
}
