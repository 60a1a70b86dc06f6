package com.privenix.cachecleaner.v15;

/** The list screen that the cache notification opens. */
public class CacheActivity extends com.privenix.cachecleaner.CacheActivity {
}
