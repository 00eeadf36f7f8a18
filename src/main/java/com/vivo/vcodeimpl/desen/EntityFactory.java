/*
 * Builds a sensitive-content detector from one config entry. The entity name picks the detector
 * class and the strategy name picks how matched text is replaced. The strategy is built first and
 * handed to the detector's constructor. Names not listed in the switch yield null and are logged.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

import strategy.FixedMaskStrategy;
import scan.ScanContext;
import strategy.SimpleStrategy;

import privacy.scan.BankCardDetector;
import privacy.scan.EmailDetector;
import privacy.scan.HighPriorityDetector;
import scan.IdCardDetector;
import privacy.scan.LowPriorityDetector;
import scan.PhoneNumDetector;
import privacy.scan.SensitiveDetector;
import privacy.scan.TopPriorityDetector;
import scan.UrlDetector;

public class EntityFactory {



    /**
     * Static holder whose class initialization creates the single factory on first use.
     */
    public static class EntityFactoryHolder {
        private static final EntityFactory INSTANCE = new EntityFactory();

        public static EntityFactory get() {
            return INSTANCE;
        }
    }

    public static EntityFactory getInstance() {
        return EntityFactoryHolder.get();
    }

    private EntityFactory() {

    }

    /**
     * create entity instance of {@link SensitiveDetector} with entity name and strategy
     */
    public SensitiveDetector createEntity(String entityName, String strategyType) {
        // Empty names yield null before any strategy is built.
        if (TextUtils.isEmpty(entityName)) {
            return null;
        }

        // The strategy is built before the name is matched, so an unknown name still creates one
        // that is then discarded.
        ScanContext strategy = createStrategy(entityName, strategyType);


        switch (entityName) {
            case "phoneNum":
                return new PhoneNumDetector(strategy);
            case "idCard":
                return new IdCardDetector(strategy);
            case "name":
                return new LowPriorityDetector(strategy);
            case "address":
                return new TopPriorityDetector(strategy);
            case "salary":
                return new HighPriorityDetector(strategy);
            case "creditCard":
                return new BankCardDetector(strategy);
            case "email":
                return new EmailDetector(strategy);
            case "url":
                return new UrlDetector(strategy);
        }
        LogUtil.i(DesenManager.TAG, "no match entity");
        return null;
    }


    /**
     * create instance of {@link ScanContext}
     */
    private ScanContext createStrategy(String entityName, String strategyType) {
        // simple strategy types: 0 = hmacSha256, 1 = mask, 2 = remove
        if (TextUtils.isEmpty(strategyType)) {
            // An empty strategy name and any unrecognised name below both fall back to the same
            // type as "remove".
            return new SimpleStrategy(2);
        }
        switch (strategyType) {
            case "mask":
                return new SimpleStrategy(1);
            case "fixedMask":
                // fixedMask is the only strategy that receives the entity name.
                return new FixedMaskStrategy(entityName);
            case "hmacSha256":
                return new SimpleStrategy(0);
            case "remove":
                return new SimpleStrategy(2);
            default:
                return new SimpleStrategy(2);
        }
    }

}
