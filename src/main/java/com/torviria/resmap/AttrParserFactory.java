/*
 * A lazily created singleton that maps view classes to lists of attribute-parser classes and runs
 * the matching parsers on a view's XML attributes. The constructor registers four parsers under
 * View.class, so every view matches them, in the order config, width/height, padding and margin.
 * doParser works only when the view's Resources is a ResourcesBridge. It first makes sure
 * ParserUtil holds the view's attribute record. Then, for each map key that is a supertype of the
 * view's class, it creates a fresh parser per registered class, gets a TypedArray for that
 * parser's styleable, and hands the array and the bridge to the parser.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.Logger;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.MarginAttrParser;
import com.torviria.resmap.attr.PaddingAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.WidthHeightAttrParser;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AttrParserFactory {
    private static final String TAG = "AttrParserFactory";
    private static volatile AttrParserFactory instance;
    /**
     * Writes go through registerParser under the map's lock; doParser reads it without that lock.
     */
    private final Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap;

    private AttrParserFactory() {
        parserMap = new HashMap<>();
        registerParser(View.class, ConfigAttrParser.class);
        registerParser(View.class, WidthHeightAttrParser.class);
        registerParser(View.class, PaddingAttrParser.class);
        registerParser(View.class, MarginAttrParser.class);
    }

    /**
     * Creates the list on the first registration for a view class. Duplicates are not filtered, so
     * registering a parser twice runs it twice per view.
     */
    private void addParserMap(Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap, Class<? extends View> viewClass, Class<? extends BaseAttrParser<View>> clsFilter) {
        List<Class<? extends BaseAttrParser<View>>> clsList = parserMap.get(viewClass);
        if (clsList == null) {
            clsList = new ArrayList<>();
            parserMap.put(viewClass, clsList);
        }
        clsList.add(clsFilter);
    }

    private void doParserWithMap(Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> map, View view, AttributeSet set, int defStyle, int defStyleRes, ResourcesBridge bridge, Context context, Class<? extends View> viewClass) {
        ParserUtil.forEach(map, new ParserUtil.MapEach<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>>() {
            @Override
            public boolean accept(Class<? extends View> clsKey, List<Class<? extends BaseAttrParser<View>>> parserList) {
                // isAssignableFrom lets parsers registered for a supertype, such as View.class,
                // apply to every subclass instance.
                if(!clsKey.isAssignableFrom(viewClass)) return false;

                for (Class<? extends BaseAttrParser<View>> parserClass : parserList) {
                    BaseAttrParser<View> parser = null;
                    try {
                        // A new parser per view and per call means no parser state carries from
                        // one view to the next.
                        parser = parserClass.newInstance();
                        TypedArray tp = context.obtainStyledAttributes(set, parser.getStyleableAttr(), defStyle, defStyleRes);
                        parser.parserAttrIds(view, tp, bridge);
                        //noinspection ResourceType
                        tp.recycle();
                    } catch (IllegalAccessException | InstantiationException  e) {
                        // A parser class without an accessible no-argument constructor is logged
                        // and skipped, and the other parsers in the list still run.
                        Logger.error(TAG,"doParser(), fail:",e);
                    }
                }
                return false;
            }
        });
    }

    public static AttrParserFactory get() {
        // Double-checked locking on a volatile field builds the instance once, even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (AttrParserFactory.class) {
                if (instance == null) {
                    instance = new AttrParserFactory();
                }
            }
        }
        return instance;
    }

    private ResourcesBridge getResourceBridge(View view) {
        Context context = view != null ? view.getContext() : null;
        Resources res = context != null ? context.getResources() : null;
        // Each step tolerates null, so a missing view, context or non-bridge Resources all yield
        // null.
        return res instanceof ResourcesBridge ? (ResourcesBridge) res : null;
    }

    public void doParser(View view, AttributeSet set, int defStyle, int defStyleRes) {
        ResourcesBridge bridge = getResourceBridge(view);
        Context context = view.getContext();
        // Views whose Resources is not a ResourcesBridge are left unparsed.
        if (bridge == null) return;
        ParserUtil.getOrCreateViewAttr(view);
        Class<? extends View> viewClass = view.getClass();
        doParserWithMap(parserMap, view, set, defStyle, defStyleRes, bridge,context,viewClass);
    }

    public void registerParser(Class<? extends View> viewClass, Class<? extends BaseAttrParser<View>> clsFilter) {
        synchronized (parserMap) {
            addParserMap(parserMap,viewClass, clsFilter);
        }
    }
}
