package com.bradanor.mobilemet.views;

import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

/**
 * The tablet's page of one feed's articles (STD_RSS_ARTICLE): the same pager the phone shows.
 */
public class RSSArticleView extends TabletArticlesViewPager {
}
