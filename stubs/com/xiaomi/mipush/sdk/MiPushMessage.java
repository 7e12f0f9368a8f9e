// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a pushed message; no push server
// reaches this host, so none arrives.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
