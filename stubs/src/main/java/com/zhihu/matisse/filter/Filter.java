// Stand-in for the unserved Matisse library: a per-file veto on picked items.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    protected abstract Set<MimeType> constraintTypes();

    /**
     * A non-null cause drops the item from the result and shows its message.
     */
    public abstract IncapableCause filter(Context context, Item item);
}
