/*
 * Process-wide registry that links request ids to their pending replies. Blocking callers register
 * an AotRequestTask in mCache and look in mResultCache for replies that came early. Push-style
 * callers instead register a PublishSubject in subjectMap, which onRequestResult fills and
 * completes. A separate set marks ids whose processing is finished, which makes waitNetWorkProcess
 * give up on them, and all of this state lives in one lazily created singleton.
 */
package pro.simba.imsdk.rx;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.imsdk.model.AotRequestTask;

import rx.subjects.PublishSubject;

public class TaskManager {
    /**
     * Ids are only ever added here, so a marked id stays finished.
     */
    Set<Integer> reqids = new HashSet<>();
    private Map<Integer, PublishSubjectKey> subjectMap = new ConcurrentHashMap<>();

    /**
     * Pairs a subject with the class that its reply JSON is parsed into.
     */
    public static class PublishSubjectKey {
        PublishSubject subject;
        Class cls;

        public PublishSubjectKey(PublishSubject subject, Class cls) {
            this.subject = subject;
            this.cls = cls;
        }
    }

    public void addReqidHandler(int reqid) {
        reqids.add(reqid);
    }

    public boolean isFinishProcessing(int reqid) {
        return reqids.contains(reqid);
    }

    public void put(int reqid, PublishSubjectKey subjectKey) {
        subjectMap.put(reqid, subjectKey);
    }

    private static volatile TaskManager singleton;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TaskManager getInstance() {
        if (singleton == null) {
            synchronized (TaskManager.class) {
                if (singleton == null) {
                    singleton = new TaskManager();
                }
            }
        }
        return singleton;
    }

    private TaskManager() {

    }

    private ConcurrentMap<Integer, AotRequestTask> mCache = new ConcurrentHashMap<Integer, AotRequestTask>();
    /**
     * Holds replies that arrive before a waiting task is registered; getAndRemoveResult consumes
     * each one once.
     */
    private ConcurrentMap<Integer, String> mResultCache = new ConcurrentHashMap<Integer, String>();

    public void put(int reqid, AotRequestTask task) {
        mCache.put(reqid, task);
    }

    public void putResult(int reqid, String result) {
        mResultCache.put(reqid, result);
    }

    /**
     * Returns null when nothing is stored; otherwise the reply is removed, so a second call
     * returns null.
     */
    public String getAndRemoveResult(int reqid) {
        String result = null;
        if (mResultCache.containsKey(reqid)) {
            result = mResultCache.get(reqid);
            mResultCache.remove(reqid);
        }
        return result;
    }

    public AotRequestTask get(int reqid) {
        if (mCache.containsKey(reqid)) {
            return mCache.get(reqid);
        }
        return null;
    }

    public AotRequestTask getAndRemove(int reqid) {
        AotRequestTask result = null;
        if (mCache.containsKey(reqid)) {
            result = mCache.get(reqid);
            mCache.remove(reqid);
        }
        return result;
    }

    public void remove(int reqid) {
        if (mCache.containsKey(reqid)) {
            mCache.remove(reqid);
        }
    }

    /**
     * Returns true after emitting a value and onCompleted to the subject registered for reqid.
     * Returns false when no subject was registered, or when an Error occurs while parsing, in
     * which case the subject is neither fed nor completed. The subject is removed before parsing,
     * so each reply reaches it at most once.
     */
    public boolean onRequestResult(int reqid, String result) {
        if (subjectMap.containsKey(reqid)) {
            PublishSubjectKey subjectKey = subjectMap.remove(reqid);
            try {
                // Uses a fresh Gson for each reply, not the shared one in RxBaseRequest.
                Object o = new Gson().fromJson(result, subjectKey.cls);
                subjectKey.subject.onNext(o);
            } catch (Exception e) {
                e.printStackTrace();
                // Retries without the top-level "result" field; if the text is not a JSON object
                // it is parsed as is, and an exception from this second parse propagates to the
                // caller.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        jsonObject.remove("result");
                        result = jsonObject.toString();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Object o = new Gson().fromJson(result, subjectKey.cls);
                subjectKey.subject.onNext(o);
            } catch (Error error) {
                error.printStackTrace();
                return false;
            }
            subjectKey.subject.onCompleted();
            return true;

        }
        return false;
    }
}
