// Stand-in for the Umeng share SDK (com.umeng.socialize.bean): the built-in share platforms; the
// board here only carries the app's own buttons, for which no platform is given.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
