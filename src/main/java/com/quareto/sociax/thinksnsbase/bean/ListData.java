package com.quareto.sociax.thinksnsbase.bean;

import java.util.ArrayList;

/**
 * 接口返回的数据列表
 */
public class ListData<T> extends ArrayList<T> {
}
