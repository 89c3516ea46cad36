package com.tencent.threadpool.factory;

import com.tencent.threadpool.experience.Experience;

/**
 * Holds the experience set at boot; null until then.
 */
public final class ExperienceFactory {

    public static Experience experience;

    private ExperienceFactory() {
    }
}
