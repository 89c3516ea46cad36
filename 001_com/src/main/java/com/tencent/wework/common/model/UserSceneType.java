package com.tencent.wework.common.model;

/**
 * The same scene type as {@link com.tencent.wework.contact.model.UserSceneType}, under the name
 * some callers import. Being a subclass, an instance goes wherever the contact one is expected.
 */
public class UserSceneType extends com.tencent.wework.contact.model.UserSceneType {

    public UserSceneType(int sceneType, long id) {
        super(sceneType, id);
    }

    public UserSceneType(int sceneType, long id, long id2) {
        super(sceneType, id, id2);
    }

    public UserSceneType(int sceneType, String sceneString) {
        super(sceneType, sceneString);
    }

    public UserSceneType(long id) {
        super(id);
    }
}
