package com.quareto.sociax.t4.android.widget;

import java.util.Comparator;

/**
 * If either item has no index name, o1 is placed before o2 and first letters are not compared.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{

    @Override
    public int compare(ContactItemInterface o1, ContactItemInterface o2) {
        if (o1.getItemForIndex() == null || o2.getItemForIndex() == null)
            return -1;
        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
    }

}
