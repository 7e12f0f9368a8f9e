package com.quareto.sociax.t4.android.widget;

import java.util.Comparator;

/**
 * Items with no index name are placed before items that have one, and first letters are not compared.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{

    @Override
    public int compare(ContactItemInterface o1, ContactItemInterface o2) {
        if (o1.getItemForIndex() == null)
            return o2.getItemForIndex() == null ? 0 : -1;
        if (o2.getItemForIndex() == null)
            return 1;
        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
    }

}
