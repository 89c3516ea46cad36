/*
 * Holds the settings that the thread pool boot reads. Instances can only come from Builder, whose
 * setters write straight into one Configuration and return the builder so calls can be chained.
 * Two members are static and so shared process-wide. The first is isDebug, which Builder.isDebug
 * sets at once rather than at build time. The second is sLooperPrepareMonitor, whose default
 * answers false to every query and ignores prepare events.
 */
package com.tencent.threadpool;

import com.tencent.threadpool.experience.IExperienceStorage;
import com.tencent.threadpool.policy.ScheduledPolicyFactory;
import com.tencent.threadpool.policy.base.ScheduledPolicy;

public class Configuration {

  /**
   * Private so that Builder is the only way to obtain an instance.
   */
  private Configuration(){ }

  /**
   * Static, so every Configuration shares one value, and it keeps that value across builders.
   */
  public static boolean isDebug = false;
  public int hotPoolCoreSize;

  public int coldPoolCoreSize;

  public int coldPooleMaxSize;

  public long cacheExpiredTime;

  public ScheduledPolicyFactory.PolicyType policyType;

  public ScheduledPolicy scheduledPolicy;

  public IExperienceStorage experienceStorage;

  /**
   * Defaults to true. ThreadModuleBoot reads it during setup and shutdown to decide whether
   * AsyncTask's executor is swapped out and later restored.
   */
  public boolean isReplaceAsyncTaskExecutor = true;

  /**
   * Default monitor, replaced when a boot delegate calls Initializer.setLooperPrepareMonitor.
   */
  public static ThreadModuleBoot.ILooperPrepareMonitor sLooperPrepareMonitor = new ThreadModuleBoot.ILooperPrepareMonitor() {
    @Override
    public boolean isHookResetLooper() {
      return false;
    }

    @Override
    public boolean isOpenCheck() {
      return false;
    }

    @Override
    public boolean isThrowException() {
      return false;
    }

    @Override
    public void onLooperPreparedAtTask(Thread thread, String taskName) {
    }
  };

  public static class Builder {
    private Configuration config;

    public Builder() {
      config = new Configuration();
    }

    public Configuration.Builder cacheExpiredTime(long ms) {
      config.cacheExpiredTime = ms;
      return this;
    }

    /**
     * Both bounds are stored as given, with no ordering enforced between coreSize and maxSize.
     */
    public Configuration.Builder coldPoolCoreSize(int coreSize, int maxSize) {
      config.coldPoolCoreSize = coreSize;
      config.coldPooleMaxSize = maxSize;
      return this;
    }

    public Configuration.Builder hotPoolCoreSize(int coreSize) {
      config.hotPoolCoreSize = coreSize;
      return this;
    }

    public Configuration.Builder setScheduledPolicyType(ScheduledPolicyFactory.PolicyType type) {
      config.policyType = type;
      return this;
    }

    public Configuration.Builder setScheduledPolicy(ScheduledPolicy policy) {
      config.scheduledPolicy = policy;
      return this;
    }

    public Configuration.Builder setExperienceStorage(IExperienceStorage experienceStorage) {
      config.experienceStorage = experienceStorage;
      return this;
    }

    public Configuration.Builder isReplaceAsyncTaskExecutor(boolean isReplace) {
      config.isReplaceAsyncTaskExecutor = isReplace;
      return this;
    }

    /**
     * Writes the static flag immediately, so it applies even if build is never called.
     */
    public Configuration.Builder isDebug(boolean isDebug) {
      Configuration.isDebug = isDebug;
      return this;
    }

    /**
     * Returns the builder's own instance rather than a copy, so setters called after build still
     * change the returned Configuration.
     */
    public Configuration build() {
      return config;
    }


  }
}
