/*
 * Feeds a ViewPager from a Cursor of articles, one TabletArticlesWebView fragment per row. The
 * constructor attaches the adapter to its pager, so the pager shows zero pages until setCursor
 * supplies rows. getItem moves the shared cursor to the requested row and copies its columns into
 * the fragment's arguments. The useUrl flag picks either a url column or an inline content column.
 */
package com.bradanor.mobilemet.views.tiles;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.bradanor.mobilemet.views.web.TabletArticlesWebView;

final class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final ViewPager pager;
    private Cursor cursor;
    private int pageId;
    private boolean useUrl;

    public ArticlePagerAdapter(Fragment fragment, int id, ViewPager pager, boolean useUrl) {
        super(fragment.getChildFragmentManager());
        context = fragment.getActivity();
        pageId = id;

        this.pager = pager;
        this.pager.setAdapter(this);
        cursor = null;
        this.useUrl = useUrl;
    }

    public final void setCursor(Cursor cursor) {
        // The check is by identity, so passing the same cursor again does not refresh the pager; a
        // new cursor triggers notifyDataSetChanged, which re-reads getCount.
        if (this.cursor != cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    public final Cursor getCursor() {
        return cursor;
    }

    @Override
    public final int getCount() {
        // A null cursor reports zero pages, so the pager never calls getItem until a cursor is
        // set.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public final Fragment getItem(final int position) {
        // Fragment arguments are read from fixed column indexes, so the cursor's projection must
        // keep this column order.
        cursor.moveToPosition(position);

        final Bundle args = new Bundle();

        args.putInt("page_id", pageId);

        args.putString("title", cursor.getString(1));
        args.putString("author", cursor.getString(2));
        args.putString("date", cursor.getString(4));
        args.putString("img", cursor.getString(5));
        // With useUrl the page gets column 6 as "url" and no "content"; otherwise it gets column 3
        // as "content" and no "url".
        if (useUrl) {
            args.putString("url", cursor.getString(6));
        } else {
            cursor.getString(3);
            args.putString("content", cursor.getString(3));
        }

        return Fragment.instantiate(context, TabletArticlesWebView.class.getName(), args);
    }
}
