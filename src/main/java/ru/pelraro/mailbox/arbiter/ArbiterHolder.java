/*
 * One process-wide instance serves every caller, and the three static getters ignore the context
 * and return it. Commands get executors by name, and each name maps to its own single thread. Work
 * under one name therefore runs one task at a time in submit order, while work under different
 * names runs side by side.
 */
package ru.pelraro.mailbox.arbiter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandParams;

/**
 * The app's one arbiter: the named single-threaded executors that commands are executed with.
 */
public class ArbiterHolder implements CommandParams {
    private static final ArbiterHolder INSTANCE = new ArbiterHolder();
    private final Map<String, CodeExecutor> mExecutors = new HashMap<>();

    private ArbiterHolder() {
    }

    public static ArbiterHolder getInstance(Context context) {
        return INSTANCE;
    }

    public static ArbiterHolder from(Context context) {
        return INSTANCE;
    }

    public static CommandParams getArbiter(Context context) {
        return INSTANCE;
    }

    @Override
    public synchronized CodeExecutor getSingleCommandExecutor(String name) {
        CodeExecutor executor = mExecutors.get(name);
        if (executor == null) {
            final ExecutorService service = Executors.newSingleThreadExecutor();
            executor = new CodeExecutor() {
                @Override
                public void execute(Runnable runnable) {
                    service.execute(runnable);
                }
            };
            mExecutors.put(name, executor);
        }
        return executor;
    }
}
