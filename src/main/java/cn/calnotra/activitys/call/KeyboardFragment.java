/*
 * Provides a dial pad that builds a phone number from key presses, searches local contacts as the
 * number grows and places a VoIP call. Keys append to the EditText; a TextWatcher strips dashes
 * and "+86" into currentNumber, reformats the text through CheckNumberUtils.checkNumber and feeds
 * the DialContactsAdapter filter. When filtering finds matches, the adapter listener adds a
 * leading entry and fills a one-line summary, while a slide-out panel holding every match is
 * toggled by showResult. A call starts from the call key after a runtime permission request, or
 * straight from a tapped list row, and both paths store the dialed number under "lastCall".
 */
package cn.calnotra.activitys.call;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.adapter.DialContactsAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.Contact;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.SoundTool;
import cn.calnotra.util.ToastUtils;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.RotationAnimation;
import com.easyandroidanimations.library.SlideInUnderneathAnimation;
import com.easyandroidanimations.library.SlideOutUnderneathAnimation;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;

/**
 * One onClick serves every key, the back arrow, delete, call and the search summary, and
 * dispatches by view id.
 */
public class KeyboardFragment extends SimbaBaseFragment implements View.OnClickListener {

    /**
     * showType never changes from TYPE_search here, so onEventMainThread's search-mode check
     * always passes.
     */
    public final static int TYPE_search = 2;
    private int showType = TYPE_search;
    /**
     * A key press is ignored once the text, formatting dashes included, is 900 characters or
     * longer.
     */
    private static final int INPUT_LENGTH = 900;
    private Context ctx;
    private View rootView;
    private ImageView iv_back, iv_keyboard_call, iv_search_updown, iv_keyboard_del;
    private EditText inputEditText;
    private LinearLayout layout_searchinfo;
    private TextView tv_keyboard_searchinfo, tv_keyboard_hide, tv_new_call_head_title;
    private String lastInsertNumber;
    private DialContactsAdapter contactsAdapter;
    /**
     * The input text with every "-" and every "+86" removed, for example "+86138-1234-5678"
     * becomes "13812345678"; it is used for refiltering, for formatting and as the name of the
     * leading list entry.
     */
    private String currentNumber = "";
    private ListView mContactsListView;
    private Dialog pDialog;
    /**
     * Holds the permission request from the call key so onDestroy can unsubscribe it.
     */
    private Subscription subscription;
    /**
     * Kept so a later initEvent can remove the previous watcher; without that, each view
     * re-creation would add one more watcher and every change would be handled several times.
     */
    private TextWatcher inputWatcher;

    /**
     * Stores the number under "PHONENUM", the key onCreate reads back.
     */
    public KeyboardFragment newInstance(String phoneNum) {
        Bundle args = new Bundle();
        args.putString("PHONENUM", phoneNum);

        KeyboardFragment dailyFragment = new KeyboardFragment();
        dailyFragment.setArguments(args);

        return dailyFragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments, as newInstance does.
        phoneNum = getArguments().getString("PHONENUM");
    }

    /**
     * Set at construction, before onCreate overwrites it with the passed number; initView fills
     * the input only when this is not "".
     */
    private String phoneNum = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_keyboard, null);
        }

        // A reused view may still sit in its old container, and Android will not add a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // initView must run first because initData and initEvent use the views it finds; initData
        // must also precede initEvent, which registers a listener on the adapter initData creates.
        initView(rootView);

        initData();

        initEvent();

        initKeySound();

        return rootView;
    }

    @Override
    protected void initEvent() {
        // 长按清空输入框
        iv_keyboard_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the text reaches the watcher's zero-count branch, which calls delete()
                // on the empty field and shows the dialing hint.
                inputEditText.setText("");
                return false;
            }
        });

        iv_back.setOnClickListener(this);
        iv_keyboard_del.setOnClickListener(this);
        tv_keyboard_searchinfo.setOnClickListener(this);
        iv_search_updown.setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_1).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_2).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_3).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_4).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_5).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_6).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_7).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_8).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_9).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_star).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_0).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_sharp).setOnClickListener(this);
        iv_keyboard_call.setOnClickListener(this);


        // Removing the old watcher first keeps a single watcher on the field when this runs again
        // for a reused view.
        if (inputWatcher != null) {
            inputEditText.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = new TextWatcher() {

            // Stops afterTextChanged from running its formatting again when its own setText call
            // re-enters the watcher.
            private boolean isFormatting = false; // 是否正在拼接过程中，true-是 false-否

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentNumber = s.toString().replaceAll("-", "").replace("+86", "");

                // A positive count means characters were inserted or replaced; a change that only
                // removes text has count 0 and goes to delete().
                if (count > 0) {
                    if (count == 1) {
                        // lastInsertNumber holds the number seen after the last one-character insert. When
                        // the same number arrives again, the current results are shown again
                        // instead of being replaced.
                        if (lastInsertNumber == null || "".equals(lastInsertNumber)) {
                            lastInsertNumber = "";
                            lastInsertNumber = currentNumber;
                        } else {
                            if (!lastInsertNumber.equals(currentNumber)) {
                                lastInsertNumber = currentNumber;
                            } else {
                                if (!contactsAdapter.isEmpty()) {
                                    // Index 1 is the first match and count - 1 the number of
                                    // matches, since index 0 is the entry checkContactAndShow
                                    // adds; with 4 entries the summary ends "(1/3)". isShowResult
                                    // is reset so the next toggle opens the panel.
                                    tv_keyboard_searchinfo.setText(contactsAdapter.getItem(1).getName() + " " + PhoneNumberUtils.whatNum(contactsAdapter.getItem(1).getPhoneNum()) + "(1/" + (contactsAdapter.getCount() - 1) + ")");
                                    iv_search_updown.setVisibility(View.VISIBLE);
                                    tv_keyboard_searchinfo.setVisibility(View.VISIBLE);
                                    isShowResult = false;
                                }
                            }
                        }
                    }
                    iv_keyboard_del.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(s.toString()) && contactsAdapter != null) {
                        // The query keeps any "+86" prefix, unlike currentNumber, because only
                        // dashes are stripped here.
                        contactsAdapter.getFilter().filter(s.toString().replaceAll("-", ""));
                    }
                } else {
                    delete();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the whole field from currentNumber; that setText fires onTextChanged
                // again, which refilters, but the flag keeps this block from running a second
                // time.
                if (!isFormatting) {
                    isFormatting = true;

                    String number = currentNumber;
                    number = CheckNumberUtils.checkNumber(number, false);
                    inputEditText.setText(number);

                    isFormatting = false;
                }
            }
        };
        inputEditText.addTextChangedListener(inputWatcher);


        // The adapter reports filter outcomes here: matches rebuild the summary through
        // checkContactAndShow, and no matches hide it.
        contactsAdapter.setGetNewResultListener(new DialContactsAdapter.GetNewResultListenner() {
            @Override
            public void refreshNewData() {
                checkContactAndShow();
            }

            @Override
            public void NoData() {
                tv_keyboard_searchinfo.setVisibility(View.GONE);
                iv_search_updown.setVisibility(View.INVISIBLE);

            }
        });

        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Row 0 is the entry added for the typed number, so tapping it, or position -1,
                // only toggles the panel instead of calling.
                if (position == -1 || position == 0) {
                    showResult(isShowResult ? false : true);
                    return;
                }
                Contact bean = (Contact) parent.getAdapter().getItem(position);
                if (bean != null) {
                    char[] phoneChars = bean.getPhoneNum().toCharArray();

                    // Inserts a dash before index 3 and before index 7, so "13812345678" becomes
                    // "138-1234-5678"; numbers of three digits or fewer get no dash.
                    int sum = bean.getPhoneNum().length();
                    String num = "";
                    for (int i = 0; i < sum; i++) {
                        if (i == 3 || i == 7) {
                            num += "-";
                        }
                        num += phoneChars[i];
                    }

                    // Setting the text runs the watcher, which refilters and reformats from the
                    // dash-free number.
                    inputEditText.setText(num);
                    showResult(isShowResult ? false : true);
                    tv_keyboard_searchinfo.setText(contactsAdapter.getItem(position).getName() + " " + PhoneNumberUtils.whatNum(contactsAdapter.getItem(position).getPhoneNum()) + "(1/" + (contactsAdapter.getCount() - 1) + ")");

                    // 记录上次拨出的号码
                    SharePrefs.set(ctx, "lastCall", bean.getPhoneNum());
                    // 呼叫联系人
                    OptToMainServiceTool.voipCall(bean.getName(), bean.getPhoneNum());
                }
            }
        });
    }

    /**
     * 初始化按键音
     */
    private void initKeySound() {
        // Prepares the key sounds that play() uses for each key press.
        SoundTool soundTool = SoundTool.getInstance();
        soundTool.initKeySound();
    }

    /**
     * Runs on the main thread for phone database events; on a contact change with a number typed,
     * the current query is filtered again so results reflect the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventPhoneDB type) {
        if (type == EventConstant.EventPhoneDB.CONTACT_CHANGE) {
            if (showType == TYPE_search && !TextUtils.isEmpty(currentNumber)) {
                contactsAdapter.getFilter().filter(currentNumber);
            }
        }
        // Every EventPhoneDB event, not only CONTACT_CHANGE, dismisses the progress dialog.
        onLoadFinishLoacalAllContact();
    }

    /**
     * Dismisses the progress dialog if one exists; the finally block clears the reference even
     * when dismiss throws, so later calls do nothing.
     */
    public void onLoadFinishLoacalAllContact() {
        try {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pDialog = null;
        }
    }


    private void initView(View rootView) {
        iv_search_updown = (ImageView) rootView.findViewById(R.id.iv_search_updown);
        layout_searchinfo = (LinearLayout) rootView.findViewById(R.id.ll_call_search_info);
        // The results panel starts hidden and only appears through showResult's slide-in
        // animation.
        layout_searchinfo.setVisibility(View.INVISIBLE);
        iv_back = (ImageView) rootView.findViewById(R.id.header_text_back);
        tv_new_call_head_title = (TextView) rootView.findViewById(R.id.tv_new_call_head_title);
        inputEditText = (EditText) rootView.findViewById(R.id.tv_keyboard_inputinfo);
        iv_keyboard_del = (ImageView) rootView.findViewById(R.id.iv_keyboard_del);
        tv_keyboard_searchinfo = (TextView) rootView.findViewById(R.id.tv_keyboard_searchinfo);
        tv_keyboard_hide = (TextView) rootView.findViewById(R.id.tv_keyboard_hide);
        mContactsListView = (ListView) rootView.findViewById(R.id.contact_swiplist);
        iv_keyboard_call = (ImageView) rootView.findViewById(R.id.iv_keyboard_call);

        tv_new_call_head_title.setVisibility(View.INVISIBLE);
        tv_keyboard_hide.setVisibility(View.INVISIBLE);

        if (!"".equals(phoneNum)) {  // 传递号码进来
            inputEditText.setText(phoneNum);
        }
    }

    /**
     * 删除
     */
    private void delete() {
        // Removes the last displayed character, which may be a formatting dash; on empty text it
        // closes the panel, shows the dialing hint and hides the summary arrow and delete icon.
        String text = inputEditText.getText().toString();
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            inputEditText.setText(text);
        } else {
            showResult(false);
            tv_keyboard_searchinfo.setVisibility(View.VISIBLE);
            tv_keyboard_searchinfo.setText("固话加拨区号,手机直拨");
            iv_search_updown.setVisibility(View.INVISIBLE);
            iv_keyboard_del.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        // A new adapter is created with null data on every view creation, replacing the one the
        // previous view used.
        contactsAdapter = new DialContactsAdapter(getActivity(), null);
        mContactsListView.setAdapter(contactsAdapter);

        // Contact loading is started only if the shared cache has not finished loading already.
        if (!LocalAllContactsCache.getInstance().isLoadFinish) {
            LocalAllContactsCache.getInstance().startLoadData(getActivity());
        }
    }

    /**
     * 检测联系人
     */
    private void checkContactAndShow() {
        // Called after the adapter reports new filter results; a count of zero hides the summary
        // line and arrow.
        if (contactsAdapter.getCount() > 0) {
            Contact temp = new Contact();
            temp.setName(currentNumber);
            // Adds an entry named after the typed number with no phone set; after reverseList the
            // click listener and the summary treat index 0 as this entry and index 1 onward as
            // matches.
            contactsAdapter.add(temp);
            contactsAdapter.reverseList();
            contactsAdapter.notifyDataSetChanged();
            // With 3 matches the count becomes 4 and the summary reads the first match's name and
            // number, then "(1/3)".
            tv_keyboard_searchinfo.setText(contactsAdapter.getItem(1).getName() + " " + PhoneNumberUtils.whatNum(contactsAdapter.getItem(1).getPhoneNum()) + "(1/" + (contactsAdapter.getCount() - 1) + ")");
            tv_keyboard_searchinfo.setVisibility(View.VISIBLE);
            iv_search_updown.setVisibility(View.VISIBLE);
        } else {
            tv_keyboard_searchinfo.setVisibility(View.INVISIBLE);
            iv_search_updown.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * isShowResult records whether the panel is open and changes only when an animation ends;
     * canTouch is false while an open or close animation runs.
     */
    boolean isShowResult = false;
    boolean canTouch = true;

    /**
     * Opens or closes the results panel with a 300 ms arrow rotation followed by a 200 ms slide;
     * toggles arriving during those roughly 500 ms are ignored.
     */
    private void showResult(boolean isShow) {
        if (canTouch) {
            if (isShow) {
                // The panel opens only when text has been typed; with an empty field nothing
                // happens and canTouch stays true.
                if (inputEditText.getText().length() > 0) {
                    canTouch = false;
                    new RotationAnimation(iv_search_updown).setDuration(300).setPivot(0).setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The arrow image is swapped only after the rotation ends, so it
                            // matches the panel's new state.
                            iv_search_updown.setImageResource(R.drawable.keyboard_down);
                            new SlideInUnderneathAnimation(layout_searchinfo).setDirection(3).setDuration(200).setListener(new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    canTouch = true;
                                    isShowResult = true;

                                }
                            }).animate();

                        }
                    }).animate();
                }
            } else {
                // Closing does not check the input, so delete() can collapse the panel when the
                // field is empty.
                canTouch = false;
new RotationAnimation(iv_search_updown).setDuration(300).setPivot(0).setListener(new AnimationListener() {
    @Override
    public void onAnimationEnd(Animation animation) {
        iv_search_updown.setImageResource(R.drawable.keyboard_up);
        new SlideOutUnderneathAnimation(layout_searchinfo).setDirection(3).setListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                canTouch =true;
                isShowResult = false;
            }
        }).setDuration(200).animate();

    }
}).animate();

            }

        }
    }

    /**
     * 按键播放音乐
     *
     * @param id 音乐ID
     */
    private void play(int id) {
        // Plays the key sound at volume 0.24; digits use their own value, star 11, sharp 12 and
        // delete 13.
        SoundTool.getInstance().playAlice(id, 0.24f);
    }

    /**
     * Appends to the displayed text, dashes included; the watcher then rebuilds the field from the
     * dash-free number.
     */
    private void input(String text) {
        String number = inputEditText.getText().toString();
        number += text;
        inputEditText.setText(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_text_back: {
                getActivity().finish();
                break;
            }
            case R.id.iv_keyboard_call:
                // 获取权限
                subscription = new RxPermissions(getActivity()).request(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // RxPermissions request emits true only when every requested permission is
                        // granted; otherwise a permission dialog is shown.
                        if (granted)
                        {
                            startCall(true);
                        }
                        else {
                            PermissionUtil.showCommonPermissionDialog(getActivity());
                        }
                    }
                });
                break;

            case R.id.tv_keyboard_searchinfo:
            case R.id.iv_search_updown:
                showResult(isShowResult ? false : true);
                break;

            case R.id.iv_keyboard_del:
                delete();
                // The delete key removes one character and plays sound 13.
                play(13);
                break;

            case R.id.keyboard_1:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(1);
                    // The key's tag supplies the character to append, so each key view needs its
                    // character set as a tag.
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_2:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(2);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_3:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(3);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_4:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(4);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_5:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(5);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_6:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(6);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_7:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(7);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_8:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(8);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_9:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(9);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_star:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(11);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_0:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(0);
                    input(v.getTag().toString());
                }
                break;
            case R.id.keyboard_sharp:
                if (inputEditText.getText().length() < INPUT_LENGTH) {
                    play(12);
                    input(v.getTag().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the typed number, records it, finds a display name and starts the call; onClick
     * passes true, so the VoIP path is taken there.
     */
    private void startCall(boolean isSimabaCall) {
        // This local phoneNum hides the field of the same name and holds the input with dashes
        // removed.
        String phoneNum = inputEditText.getText().toString().replaceAll("-", "");
        String username = phoneNum;

        if (phoneNum.length() < 1) {
            // An empty field is filled with the last dialed number instead of calling, so a second
            // press of call dials it.
            inputEditText.setText(SharePrefs.get(ctx, "lastCall", ""));
        } else if (phoneNum.contains("#")) {
            ToastUtils.display(getActivity(),R.string.note_for_noNumber);
        } else if (phoneNum.contains("*") && !phoneNum.startsWith("*")) {
            ToastUtils.display(getActivity(),R.string.note_for_noNumber);
        } else {
            // 记录上次拨出的号码
            SharePrefs.set(ctx, "lastCall", phoneNum);

            // 设置用户名
            if (UserCacheManager.getInstance().isUserNumber(phoneNum)) { // 司马堂号
                username = UserCacheManager.getInstance().getUserNameBySimbaId(phoneNum);
            } else if (contactsAdapter.getCount() > 0) {
                int size = contactsAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    if (contactsAdapter.getItem(i).getPhoneNum() != null) {
                        if (phoneNum.equals(contactsAdapter.getItem(i).getPhoneNum())) {
                            username=contactsAdapter.getItem(i).getName();
                            break;
                        }
                    }
                }
            }

            if (isSimabaCall) {
                // 呼叫联系人
                OptToMainServiceTool.voipCall(username, phoneNum);
            } else {
                SimbaVoipUtils.startSystemCall(phoneNum, getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        unSubscription();
        super.onDestroy();
    }

    /**
     * Unsubscribes only a live subscription, so repeated calls are harmless.
     */
    public void unSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
