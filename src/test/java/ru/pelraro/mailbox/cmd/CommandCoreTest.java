/*
 * Covers the command core: a composite that runs its child commands in order, futures that map,
 * wait, cancel and notify, and the file write and read commands. The application's arbiter serves
 * as the CommandParams that supplies executors for every execute() here. Step blocks on a
 * CountDownLatch before it records its name, so a test decides when a command may finish; a latch
 * with count 0 never blocks.
 */
package ru.pelraro.mailbox.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.pelraro.FileStorage;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;

@RunWith(RobolectricTestRunner.class)
public class CommandCoreTest {
    /**
     * Every execute() in this class runs on the executors this arbiter supplies.
     */
    private final CommandParams arbiter = ArbiterHolder.getArbiter(RuntimeEnvironment.getApplication());

    /** Records its name in the shared list; the first one adds a third command while running. */
    private static class Step extends Command<String, String> {
        /**
         * Appended to from the executor thread; the tests read it only after get() has returned.
         */
        private final List<String> mRan;
        private final CountDownLatch mGate;

        Step(String name, List<String> ran, CountDownLatch gate) {
            // The name is the command's params, which getParams() returns and onExecute() records.
            super(name);
            mRan = ran;
            mGate = gate;
        }

        @Override
        protected String onExecute(CommandParams params) {
            try {
                mGate.await();
            } catch (InterruptedException e) {
                // onExecute() declares no checked exception, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            mRan.add(getParams());
            return getParams();
        }
    }

    @Test
    public void compositeRunsCommandsInOrderIncludingAddedOnes() throws Exception {
        final List<String> ran = new ArrayList<>();
        CountDownLatch open = new CountDownLatch(0);
        final Step third = new Step("c", ran, open);
        CompositeDbCommand composite = new CompositeDbCommand() {
            @Override
            protected <R> R onExecuteCommand(Command<?, R> command, CommandParams params) {
                // After each child runs, a result of "a" appends the third command, and the
                // composite's result is set to the run count: 1, 2, then 3.
                R r = super.onExecuteCommand(command, params);
                if ("a".equals(r)) {
                    addCommand(third);
                }
                setResult(ran.size());
                return r;
            }
        };
        composite.addCommand(new Step("a", ran, open));
        composite.addCommand(new Step("b", ran, open));
        // The future completes only after the appended command has run as well, so the result is
        // 3.
        assertEquals(3, composite.execute(arbiter).get(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "b", "c"), ran);
        assertEquals("c", third.getResult());
        assertFalse(composite.hasMoreCommands());
    }

    @Test
    public void futureMapsWaitsCancelsAndObservesOnCallbackScheduler() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        Step slow = new Step("slow", new ArrayList<String>(), gate);
        CommandFuture<Integer> mapped = slow.execute(arbiter).map(new ResultMapper<String, Integer>() {
            @Override
            public Integer apply(String from) {
                // "slow" has 4 characters, so the mapped result is 4.
                return from.length();
            }
        });
        try {
            // The gate is still closed, so no result arrives within 50 ms.
            mapped.get(50, TimeUnit.MILLISECONDS);
            fail("no result before the command has run");
        } catch (TimeoutException expected) {
        }
        final List<Object> seen = new ArrayList<>();
        // Registered before the gate opens; the callback scheduler delivers onDone on the main
        // thread, which the assertion inside checks.
        mapped.observe(Schedulers.callbackScheduler(), new CommandFuture.Listener<Integer>() {
            @Override
            public void onDone(Integer result) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                seen.add(result);
            }

            @Override
            public void onCancelled() {
                seen.add("cancelled");
            }

            @Override
            public void onError(Exception e) {
                seen.add(e);
            }
        });
        gate.countDown();
        assertEquals(Integer.valueOf(4), mapped.get(5, TimeUnit.SECONDS));
        // get() already has 4, but the listener has not run yet: its call waits in the main looper
        // until the idle below.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4), seen);

        Step blocked = new Step("never", new ArrayList<String>(), new CountDownLatch(1));
        // The executor drops every runnable, so the command never starts and cancel() is the only
        // way the future ends.
        CommandFuture<String> future = blocked.execute(new CommandParams() {
            @Override
            public CodeExecutor getSingleCommandExecutor(String name) {
                return new CodeExecutor() {
                    @Override
                    public void execute(Runnable runnable) {
                    }
                };
            }
        });
        future.cancel();
        assertTrue(blocked.isCancelled());
        try {
            // After cancel(), get() throws CancellationException instead of waiting for the
            // timeout.
            future.get(1, TimeUnit.SECONDS);
            fail("a cancelled future has no result");
        } catch (CancellationException expected) {
        }
    }

    @Test
    public void writtenFileReadsBack() throws Exception {
        String path = FileStorage.from(RuntimeEnvironment.getApplication()).getFilePath("dir/data.json");
        // The write returns TRUE for a path inside a subdirectory of the app's file storage.
        assertEquals(Boolean.TRUE, new WriteFileCommand(new WriteFileCommand.Params(path, "{\"a\":\"ё\"}"))
                .execute(arbiter).get(5, TimeUnit.SECONDS));
        // The text reads back unchanged, including the non-ASCII character.
        assertEquals("{\"a\":\"ё\"}", new ReadFileCommand(path).execute(arbiter).get(5, TimeUnit.SECONDS));
        // A missing file in the same directory reads as null, not as an error.
        assertEquals(null, new ReadFileCommand(new File(path).getParent() + "/missing").execute(arbiter).get(5, TimeUnit.SECONDS));
    }
}
