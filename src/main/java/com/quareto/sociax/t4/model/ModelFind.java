/*
 * Turns one JSON object of discovery-page data into per-module lists of FindListviewModel, plus a
 * banner list of ModelAds. The JSON constructor handles each known key in turn, maps each array
 * element's fields onto a FindListviewModel, and in its finally block always assembles allModules,
 * a fixed-order list of eight module slots. Modules missing from the JSON leave both their field
 * and their slot null, so a slot's index identifies its module. Setters only replace single
 * fields; allModules keeps the lists it captured at construction.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelFind extends SociaxItem {
    /*
     * topics 话题
     * weibas 微吧
     * users
     * near_users
     * gifts
     * channels
     * information
     * jipu_goods 吉谱
     */

    private List<ModelAds> banner; // 图片广告
    private List<FindListviewModel> topics;  // 话题
    private List<FindListviewModel> weibas;  // 微吧
    private List<FindListviewModel> users;  // 用户
    private List<FindListviewModel> near_users; // 附近的人
    private List<FindListviewModel> gifts;  // 礼物
    private List<FindListviewModel> channels;  // 频道
    private List<FindListviewModel> information;  // 资讯
    private List<FindListviewModel> jipu_goods; // 吉谱
    /**
     * Never filled by the JSON constructor and not part of allModules; it is set only through
     * setLives.
     */
    private List<FindListviewModel> lives;   // 直播
    // 按显示顺序排列的各模块列表，未返回的模块为 null
    private List<List<FindListviewModel>> allModules;


    @Override
    public boolean checkValid() {
        return false;

    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Leaves every list, allModules included, null; only the JSON constructor builds allModules.
     */
    public ModelFind() {

    }

    public ModelFind(JSONObject moduleData) {
        try {
            JSONArray bannerArr;
            // has() only checks that the key exists; if its value is not an array, optJSONArray
            // returns null and the length() call throws, jumping to the catch, which prints the
            // trace. Lists for keys handled later then stay null, while the finally block still
            // runs.
            if (moduleData.has("banner")) {
                banner = new ArrayList<>();
                 bannerArr = moduleData.optJSONArray("banner");
                for (int i = 0; i < bannerArr.length(); i++) {
                    // Each banner element goes straight to ModelAds; unlike the other keys, it
                    // becomes no FindListviewModel and is left out of allModules.
                    banner.add(new ModelAds(bannerArr.optJSONObject(i)));
                }
            }
            if (moduleData.has("weibas")) {
                weibas = new ArrayList<>();
                JSONArray weibasArr = moduleData.optJSONArray("weibas");
                for(int i = 0;i < weibasArr.length();i++){
                    // Weiba elements are read through ModelWeiba rather than raw JSON, taking its
                    // middle avatar, its id and its name.
                    ModelWeiba w =  new ModelWeiba(weibasArr.optJSONObject(i));
                    String url = w.getAvatar_middle();
                    int id = w.getWeiba_id();
                    String bottom = w.getWeiba_name();
                    // Two argument patterns recur below: text in the second argument with 0 last
                    // (topics, channels, gifts, jipu_goods), and text in the third argument with 1
                    // last (weibas, information, users, near_users); the unused text slot gets an
                    // empty string.
                    FindListviewModel findListviewModel = new FindListviewModel(url,"",bottom,id,1);
                    weibas.add(findListviewModel);
                }
            }
            if (moduleData.has("topics")) {
                topics = new ArrayList<>();
                JSONArray topicsArr = moduleData.optJSONArray("topics");
                for(int i = 0;i < topicsArr.length();i++){
                    JSONObject j = topicsArr.optJSONObject(i);
                    // optString and optInt fall back to an empty string and 0 for missing keys, so
                    // an element {"topic_name":"a"} with no pic or topic_id gives url "" and id 0
                    // instead of failing. A null array element from optJSONObject still throws on
                    // this call.
                    String url = j.optString("pic");
                    int id = j.optInt("topic_id");
                    String center = j.optString("topic_name");
                    FindListviewModel findListviewModel = new FindListviewModel(url,center,"",id,0);
                    topics.add(findListviewModel);
                }
            }
            if (moduleData.has("channels")) {
                channels = new ArrayList<>();
                JSONArray channelsArr = moduleData.optJSONArray("channels");
                for (int i = 0; i < channelsArr.length(); i++) {
                    JSONObject j = channelsArr.optJSONObject(i);
                    String url = j.optString("pic");
                    int id = j.optInt("channel_category_id");
                    String center = j.optString("title");
                    FindListviewModel findListviewModel = new FindListviewModel(url,center,"",id,0);
                    channels.add(findListviewModel);
                }
            }
            if (moduleData.has("information")) {
                information = new ArrayList<>();
                JSONArray informationArr = moduleData.optJSONArray("information");
                for (int i = 0; i < informationArr.length(); i++) {
                    JSONObject j = informationArr.optJSONObject(i);
                    String url = j.optString("pic");
                    int id = j.optInt("id");
                    String bottom = j.optString("subject");
                    String detail_url = j.optString("url");
                    FindListviewModel findListviewModel = new FindListviewModel(url,"",bottom,id,1);
                    // Only information entries carry a separate detail url, read from the "url"
                    // key, in addition to the picture.
                    findListviewModel.setUrl(detail_url);
                    information.add(findListviewModel);
                }
            }
            if (moduleData.has("users")) {
                users = new ArrayList<>();
                JSONArray usersArr = moduleData.optJSONArray("users");
                for (int i = 0; i < usersArr.length(); i++) {
                    JSONObject j = usersArr.optJSONObject(i);
                    String url = j.optString("avatar");
                    int id = j.optInt("uid");
                    String bottom = j.optString("uname");
                    int space_privacy = j.optInt("space_privacy");
                    FindListviewModel findListviewModel = new FindListviewModel(url,"",bottom,id,1);
                    // users and near_users share the same field mapping, and both copy
                    // space_privacy, which is 0 when absent.
                    findListviewModel.setSpace_privacy(space_privacy);
                    users.add(findListviewModel);
                }
            }
            if (moduleData.has("near_users")) {
                near_users = new ArrayList<>();
                JSONArray near_usersArr = moduleData.optJSONArray("near_users");
                for (int i = 0; i < near_usersArr.length(); i++) {
                    JSONObject j = near_usersArr.optJSONObject(i);
                    String url = j.optString("avatar");
                    int id = j.optInt("uid");
                    String bottom = j.optString("uname");
                    int space_privacy = j.optInt("space_privacy");
                    FindListviewModel findListviewModel = new FindListviewModel(url,"",bottom,id,1);
                    findListviewModel.setSpace_privacy(space_privacy);
                    near_users.add(findListviewModel);
                }
            }
            if (moduleData.has("gifts")) {
                gifts = new ArrayList<>();
                JSONArray giftsArr = moduleData.optJSONArray("gifts");
                for (int i = 0; i < giftsArr.length(); i++) {
                    JSONObject j = giftsArr.optJSONObject(i);
                    String url = j.optString("image");
                    int id = j.optInt("id");
                    String center = j.optString("name");
                    FindListviewModel findListviewModel = new FindListviewModel(url,center,"",id,0);
                    gifts.add(findListviewModel);
                }
            }
            if (moduleData.has("jipu_goods")) {
                jipu_goods = new ArrayList<>();
                JSONArray jipuGoods = moduleData.optJSONArray("jipu_goods");
                for (int i = 0; i < jipuGoods.length(); i++) {
                    JSONObject j = jipuGoods.optJSONObject(i);
                    String url = j.optString("cover_path");
                    int id = j.optInt("id");
                    String center = j.optString("name");
                    FindListviewModel findListviewModel = new FindListviewModel(url,center,"",id,0);
                    jipu_goods.add(findListviewModel);
                }
            }
        } catch (Exception e) {
            // The exception is only printed, not rethrown, so a construction that fails partway
            // returns an object whose earlier module lists are filled, whose failing list may be
            // partly filled and whose later lists are null. A null moduleData fails at the first
            // has() call and ends with eight null slots.
            e.printStackTrace();
        } finally {
            // Runs after success or failure alike and adds all eight module fields in this order,
            // null ones included, so allModules always has size 8. Example: JSON with only a
            // two-item users array gives index 4 holding that list and the other seven indexes
            // null. The order differs from the field declarations, and banner and lives are
            // excluded.
            allModules = new ArrayList<>();
            allModules.add(weibas);   // 微吧
            allModules.add(topics);  // 话题
            allModules.add(channels);  // 频道
            allModules.add(information);  // 资讯
            allModules.add(users);  // 用户
            allModules.add(near_users);  // 附近
            allModules.add(gifts);  //礼物
            allModules.add(jipu_goods); // 吉谱
        }

    }

    public List<ModelAds> getBanner() {
        return banner;
    }

    public void setBanner(List<ModelAds> banner) {
        this.banner = banner;
    }

    public List<FindListviewModel> getWeibas() {
        return weibas;
    }

    /**
     * Replaces only the weibas field; slot 0 of allModules still refers to the list captured at
     * construction. The other module setters behave the same way.
     */
    public void setWeibas(List<FindListviewModel> weibas) {
        this.weibas = weibas;
    }

    public List<FindListviewModel> getTopics() {
        return topics;
    }

    public void setTopics(List<FindListviewModel> topics) {
        this.topics = topics;
    }

    public List<FindListviewModel> getChannels() {
        return channels;
    }

    public void setChannels(List<FindListviewModel> channels) {
        this.channels = channels;
    }

    public List<FindListviewModel> getInformation() {
        return information;
    }

    public void setInformation(List<FindListviewModel> information) {
        this.information = information;
    }

    public List<FindListviewModel> getUsers() {
        return users;
    }

    public void setUsers(List<FindListviewModel> users) {
        this.users = users;
    }

    public List<FindListviewModel> getNear_users() {
        return near_users;
    }

    public void setNear_users(List<FindListviewModel> near_users) {
        this.near_users = near_users;
    }

    public List<FindListviewModel> getGifts() {
        return gifts;
    }

    public void setGifts(List<FindListviewModel> gifts) {
        this.gifts = gifts;
    }

    public List<FindListviewModel> getLives() {
        return lives;
    }

    public void setLives(List<FindListviewModel> lives) {
        this.lives = lives;
    }

    public List<FindListviewModel> getJipu_goods() {
        return jipu_goods;
    }

    public void setJipu_goods(List<FindListviewModel> jipu_goods) {
        this.jipu_goods = jipu_goods;
    }

    /**
     * Returns the live list built by the JSON constructor, or null if the no-arg constructor was
     * used and setAllModules was never called.
     */
    public List<List<FindListviewModel>> getAllModules() {
        return allModules;
    }

    public void setAllModules(List<List<FindListviewModel>> allModules) {
        this.allModules = allModules;
    }
}
