/*
 * Intercepts public instance methods of the logic package's service dispatcher classes. While the
 * cloud service is open and SaaS is logged in, each call goes to the same-named method on the
 * dispatcher superclass's singleton instead of running the intercepted body. The pointcut selects
 * the calls and aroundAspect picks the route. callSuperMethod resolves the Method through
 * getMethod, finds the matching superclass method by name and parameter types, fetches the target
 * through a static getInstance and invokes it with the original arguments.
 */
package com.tencent.weworklocal.foundation.aspect;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class ServiceAspect {

    public static final String TAG;

    static {
        TAG = "ServiceAspect";
    }

    /**
     * The if() clause makes each match depend on this method's result; noAspectList returns false,
     * so every execution the pattern selects is advised.
     */
    @Pointcut("execution(public !static * com.tencent.weworklocal.foundation.logic.**ServiceDispatcher.**(..)) && if()")
    public static boolean ServiceCutPoint(JoinPoint point) {
        return !noAspectList(point);
    }

    /**
     * 环绕增强：云服务开启且 SaaS 已登录时调用父类分发器的同名方法，
     * 否则执行{@link ProceedingJoinPoint#proceed()}
     */
    @Around(value = "ServiceCutPoint()")
    public void aroundAspect(ProceedingJoinPoint pjp) throws Throwable {
        WwLog.d(TAG, pjp.toString());
        // Evaluated on each call, so the route follows the current service and login state.
        if (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            callSuperMethod(pjp);
        } else {
            pjp.proceed();
        }
    }

    private Object callSuperMethod(JoinPoint point) throws Exception {
        WwLog.d(TAG, "callSuperMethod");

        // The superclass of the runtime target supplies both the method to call and the
        // getInstance factory.
        Class serviceDispatcherClass = point.getTarget().getClass().getSuperclass();
        if (null == serviceDispatcherClass) {
            throw new Exception("super class is null");
        }
        Method myMethod = getMethod(point);
        Method serviceDispatcherMethod = null;
        try {
            serviceDispatcherMethod = serviceDispatcherClass
                    .getMethod(myMethod.getName(), myMethod.getParameterTypes());
        } catch (Exception e) {
        }
        // Class.getMethod finds only public methods, inherited ones included; when none matches,
        // the lookup exception is swallowed and nothing is invoked.
        if (null == serviceDispatcherMethod) {
            return null;
        } else {
            // getInstance is invoked with a null receiver, so it has to be a public static
            // no-argument method of the superclass.
            final Method getInstance = serviceDispatcherClass.getMethod("getInstance");
            Object serviceDispatcher = getInstance.invoke(null);
            return serviceDispatcherMethod.invoke(serviceDispatcher, point.getArgs());
        }
    }

    private Method getMethod(JoinPoint point) throws Exception {
        MethodSignature methodSignature = null;
        if (point.getSignature() instanceof MethodSignature) {
            methodSignature = (MethodSignature) point.getSignature();
        }
        if (null == methodSignature) {
            throw new Exception("method signature is null");
        }
        return methodSignature.getMethod();
    }

    @SuppressWarnings("all")
    private static boolean noAspectList(JoinPoint point) {
        boolean result = false;
        return result;
    }
}
