/*
 * Caches the rendered spannable form of each chat's last-message content, keyed by the raw content
 * string, and sets it on list TextViews. On a hit, display sets the text at once. On a miss, it
 * renders the text on the computation scheduler, caches it and delivers it on the main thread
 * through MySubscriber, which writes only if the view is still tagged with the same contact.
 * clear(bean) hands the reload of a contact's last message to LastMsgCacheManager.
 */
package cn.calnotra.cache;

import android.text.SpannableStringBuilder;
import android.util.LruCache;
import android.widget.TextView;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;

import java.lang.ref.SoftReference;
import java.util.List;

import pro.simba.db.person.bean.ChatContactRecordTable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LastMsgSpannableCache {

    private static LastMsgSpannableCache instance;

    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the cache at 131072 entries,
     * not bytes.
     */
    private LruCache<String, SpannableStringBuilder> mCache = new LruCache<String, SpannableStringBuilder>(128 * 1024);

    private LastMsgSpannableCache() {

    }

    public static LastMsgSpannableCache getInstance() {
        if (instance == null) {
            instance = new LastMsgSpannableCache();
        }
        return instance;
    }

    public void display(final TextView textView, final ChatContactBean chatContactBean) {

        // With a hit but a null TextView, control falls through and the content is rendered again.
        if (mCache.get(chatContactBean.content) != null) {
            SpannableStringBuilder spannable = mCache.get(chatContactBean.content);
            if (textView != null) {
                textView.setText(spannable);
                return;
            }
        }

        Observable.create((Subscriber<? super SpannableStringBuilder> subscriber) -> {

            // Rendering uses trimmed content, but the cache key is the untrimmed string.
            SpannableStringBuilder spannableTemp = ChatContentTextUtil.getSimpleChatContent(chatContactBean.content.trim());

            if (spannableTemp != null) {
                // A null rendering is neither emitted nor cached, so the view keeps its previous
                // text.
                subscriber.onNext(spannableTemp);
                mCache.put(chatContactBean.content, spannableTemp);
            }
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(textView, chatContactBean));
    }


    /***
     * 缓存消息的显示内容
     * @param chatContactBean
     */
    public void getLastMsg(final ChatContactBean chatContactBean) {
        // Renders synchronously on the caller's thread to warm the cache before any view asks for
        // it.
        SpannableStringBuilder spannableTemp = ChatContentTextUtil.getSimpleChatContent(chatContactBean.content);
        if (mCache != null && chatContactBean != null && chatContactBean.content != null) {
            mCache.put(chatContactBean.content, spannableTemp);
        }
    }


    public void clear() {
        mCache.evictAll();
    }

    /**
     * Resolves the stored contact; a contact known in memory but without a database record is left
     * untouched. Otherwise the contact's last-message entry is cleared and reloaded with no target
     * view.
     */
    public void clear(ChatContactBean contactBean) {
        ChatContactBean baseData = ChatContactData.getInstance().getContact(contactBean);
        if (baseData == null) {
            baseData = contactBean;
        } else {
            List<ChatContactRecordTable> list = DaoFactory.getInstance().getChatContactDao().searchContactByIdAndType(contactBean.sessionId, contactBean.type);
            if (list == null || list.size() == 0) {
                return;
            }
        }

        LastMsgCacheManager.getInstance().clear(baseData);
        LastMsgCacheManager.getInstance().getLastMsg(baseData, null);
    }

    /**
     * Builds a group-type lookup bean from the group id alone.
     */
    public void clearByGid(long gid) {
        ChatContactBean bean = new ChatContactBean();
        bean.sessionId = gid;
        bean.type = ContactType.GROUPTYPE; // 群组会话
        clear(bean);
    }

    /**
     * Tags the TextView with its contact at subscription time, so a row recycled for another
     * contact rejects a late result through the equals check in onNext.
     */
    class MySubscriber extends Subscriber<SpannableStringBuilder> {
        SoftReference<TextView> textViewSoft;
        ChatContactBean chatContactBean;

        public MySubscriber(TextView textView, ChatContactBean chatContactBean) {
            if (textView != null) {
                textView.setTag(chatContactBean);
            }
            textViewSoft = new SoftReference<>(textView);
            this.chatContactBean = chatContactBean;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(SpannableStringBuilder s) {
            if (s != null) {
                TextView textView = textViewSoft.get();
                if (textView != null) {
                    if (textView.getTag() != null) {
                        if (chatContactBean != null && chatContactBean.equals(textView.getTag())) {
                            textView.setText(s);
                        }
                    }
                }
            }
        }
    }
}
