/*
 * Splits an input list into SaaS and local items, runs a subclass-supplied lookup for each group
 * and merges the outputs back into input order. The constructor partitions dataList with isSaas;
 * startProcess runs processLocal first, then from its callback runs processSaas, and finally calls
 * onResult. onDataCallback pairs each group's outputs with its inputs in a map, and getResultList
 * rebuilds the full list from that map.
 */
package com.tencent.weworklocal.foundation.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

    public abstract class SeperateAndMerged<INPUT, OUTPUT> {
        protected List<INPUT> localList;
        protected List<INPUT> saasList;
        protected List<INPUT> dataList;
        protected List<OUTPUT> resultList;
        protected Map<INPUT, OUTPUT> map;

        /**
         * seperateList runs inside this constructor, before any subclass constructor body, so
         * isSaas must not rely on fields the subclass sets there.
         */
        public SeperateAndMerged(@NonNull List<INPUT> list) {
            dataList = list;
            localList = new ArrayList<>();
            saasList = new ArrayList<>();
            resultList = new ArrayList<>();
            map = new HashMap<>();
            seperateList();
        }

        protected void seperateList() {
            for (INPUT data : dataList) {
                if (isSaas(data)) {
                    saasList.add(data);
                } else {
                    localList.add(data);
                }
            }
        }

        protected abstract boolean isSaas(INPUT data);
        protected abstract void processLocal(IProecssCallback<List<OUTPUT>> callback);
        protected abstract void processSaas(IProecssCallback<List<OUTPUT>> callback);
        protected abstract void onResult(int errorCode);

        protected void onDataCallback(List<INPUT> origin, List<OUTPUT> output) {
            // Clearing here makes the next getResultList rebuild from the updated map.
            resultList.clear();
            // Pairs by position and stops at the shorter list: three inputs with two outputs leave
            // the third unmapped, so getResultList puts null there. Equal inputs share one key, so
            // a later pair overwrites an earlier one; output must not be null.
            for (int i = 0; i < origin.size() && i < output.size(); i++) {
                map.put(origin.get(i), output.get(i));
            }
        }

        protected List<OUTPUT> getResultList() {
            if (resultList.isEmpty()) {
                for (INPUT input : dataList) {
                    resultList.add(map.get(input));
                }
            }
            return resultList;
        }

        public void startProcess() {
            if (localList.size() > 0) {
                processLocal(new IProecssCallback<List<OUTPUT>>() {
                    @Override
                    public void onResult(int errorCode, String errX, List<OUTPUT> data) {
                        onDataCallback(localList, data);
                        if (saasList.size() > 0) {
                            processSaas(new IProecssCallback<List<OUTPUT>>() {
                                @Override
                                public void onResult(int errorCode, String errX, List<OUTPUT> data) {
                                    onDataCallback(saasList, data);
                                    // Reports the SaaS step's errorCode, so the local step's code
                                    // is lost once the SaaS step runs.
                                    SeperateAndMerged.this.onResult(errorCode);
                                }
                            });
                        } else {
                            SeperateAndMerged.this.onResult(errorCode);
                        }
                    }
                });
            } else if (saasList.size() > 0) {
                processSaas(new IProecssCallback<List<OUTPUT>>() {
                    @Override
                    public void onResult(int errorCode, String errX, List<OUTPUT> data) {
                        onDataCallback(saasList, data);
                        SeperateAndMerged.this.onResult(errorCode);
                    }
                });
            } else {
                // With an empty input list nothing is processed and onResult gets -1.
                onResult(-1);
            }
        }

        public interface IProecssCallback<T> {
            void onResult(int resultCode, String errorText, T list);
        }
    }
