/*
 * Keeps one process-wide list of IDataInserter observers and pushes a candidate list plus
 * composing info to each on notifyDataChange. getInstance creates the instance on its first call,
 * and the same list backs add, remove, notify and getObservers.
 */
package com.elvoza.puddingvoice.imeiSdk.engine;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.api.IDataInserter;

import java.util.ArrayList;

/**
 * 数据提供者实体类，用于向观察者（需要获取数据的实体）提供数据
 *
 */
public class ClientDataInserter {
    private static final String TAG = "ClientDataInserter";
    private static volatile ClientDataInserter instance;
    /**
     * 观察者
     */
    private ArrayList<IDataInserter> mObserverList;

    private ClientDataInserter(){
        mObserverList = new ArrayList<>();
    }

    public static ClientDataInserter getInstance(){
        if (instance == null) {
            instance = new ClientDataInserter();
        }
        return instance;
    }

    public void addDataInserter(IDataInserter dataInserter){
        // Null and an observer already present by equals are ignored, so each observer is notified
        // at most once per change.
        if(dataInserter != null && !mObserverList.contains(dataInserter)){
            mObserverList.add(dataInserter);
        }
    }

    /**
     * Returns the live list, so changes made through it alter who gets notified.
     */
    public ArrayList<IDataInserter> getObservers() {
        return mObserverList;
    }

    public int notifyDataChange(ArrayList<WordInfo> candidateList, ComposingInfo composingInfo){
        // Calls update in registration order; when it returns, the result is 0 whatever the
        // observers did.
        for(int i=0; i<mObserverList.size(); i++){
            mObserverList.get(i).update(candidateList, composingInfo);
        }
        return 0;
    }

    public void removeDataInserter(IDataInserter dataInserter){
        if(dataInserter != null && mObserverList.contains(dataInserter)){
            mObserverList.remove(dataInserter);
        }
    }

}
