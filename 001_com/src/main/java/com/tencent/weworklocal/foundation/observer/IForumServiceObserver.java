package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;

public interface IForumServiceObserver {
    void onAddPostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data);

    void onDeletePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data);

    void onUpdatePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data);
}
