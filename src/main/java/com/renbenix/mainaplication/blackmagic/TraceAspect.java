/*
 * Around-advice intercepts methods annotated with Operate, builds record text from the
 * annotation's value and the call's arguments, stores it through AllRecordDB against the
 * DeviceObjs target, and then runs the original method. A second pointcut logs executions of
 * private methods of a socket thread class and then proceeds unchanged. aspectOf hands out one
 * static instance, so every intercepted call shares the same compiled pattern.
 */
package com.renbenix.mainaplication.blackmagic;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class TraceAspect {
    /**
     * Matches a '#(a|b)' choice block; because both groups are greedy, group 1 runs to the last
     * '|' and group 2 to the last ')', and groupCount is always 2.
     */
    private final Pattern pattern = Pattern.compile("#\\((.*)\\|(.*)\\)");

    /**
     * Created eagerly when the class loads, so aspectOf never returns null.
     */
    private static final TraceAspect INSTANCE = new TraceAspect();

    /**
     * The one instance that the woven call sites hand their join points to.
     */
    public static TraceAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("@annotation(Operate)")
    public void methodOperate() {
    }

    @Pointcut("execution(private * cc.talletro.ihome.wan.sdk.CustomClientSocketThread.*(..))")
    public void onOriboLog() {
        LogManager.e("onOriboLog");
    }

    /**
     * Logs, then returns the intercepted method's own result without changing it.
     */
    @Around("onOriboLog()")
    public Object onLog(ProceedingJoinPoint joinPoint) throws Throwable {
        LogManager.e("onLog");
        return joinPoint.proceed();
    }

    @Around("methodOperate()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        LogManager.i("hanppened");
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Object target = joinPoint.getTarget();
        Operate operate = methodSignature.getMethod().getAnnotation(Operate.class);
        // A record needs a positive level and a DeviceObjs receiver; level 0 skips both the
        // recording and the logs in the else branch.
        if (operate != null && operate.level() > 0 && target instanceof DeviceObjs) {
            DeviceObjs obj = (DeviceObjs) target;
            String value = operate.value();
            if (value.contains("#")) {
                Object[] args = joinPoint.getArgs();
                Matcher matcher = pattern.matcher(value);
                if (matcher != null && matcher.find()) {
                    // For "Light #(on|off)" and a first argument of true, the whole match
                    // "#(on|off)" is replaced by "on", giving "Light on"; this branch reads
                    // args[0], so the method needs at least one argument.
                    String group = matcher.group();
                    String subvalue = null;
                    if (args[0] instanceof Boolean) {//开关
                        boolean b = (Boolean) args[0];
                        if (b) {
                            subvalue = matcher.group(1);
                        } else {
                            subvalue = matcher.group(2);
                        }
                    } else if (args[0] instanceof Integer) {//多个档位

                        int i = (Integer) args[0];
                        // Since groupCount is 2, only 0 and 1 pick a choice (0 gives group 1, 1
                        // gives group 2); any other integer leaves the value unchanged.
                        if (i < matcher.groupCount()) {
                            subvalue = matcher.group(i + 1);
                        }

                    }
                    if (subvalue != null) {
                        value = value.replace(group, subvalue);
                    }
                } else {
                    // Without a choice block, each '#' is filled in order by the next argument:
                    // "set # to #" with ("fan", 3) becomes "set fan to 3". quoteReplacement keeps
                    // '$' and '\' in argument text literal.
                    for (Object o : args) {
                        value = value.replaceFirst("#", Matcher.quoteReplacement(String.valueOf(o)));
                    }
                }


            }
            if (operate.level() > 0) {
                AllRecordDB.getInstance().insertRecord(obj, value, operate.level());
                LogManager.e("saved: " + value);
            }
        } else if (operate.level() != 0) {
            if (target == null) {
                LogManager.e("  unkown class || operate == null || target == null");
            } else {
                LogManager.e(target + "  unkown class || operate == null");
            }

        }

        // The record is written before the method runs, so it exists even if the call then throws.
        return joinPoint.proceed();
    }

}
