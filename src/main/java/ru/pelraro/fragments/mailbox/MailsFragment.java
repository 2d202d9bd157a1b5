/*
 * Builds its RecyclerView in code. Once the view exists, it reads the current folder id, shows
 * that folder's cached mails and starts a refresh; a successful refresh makes it read the cache
 * again. Every list update posts a check for the edit-mode tutorial. The tutorial delegate is
 * created in onCreate and bound to the host activity, and every lifecycle callback is forwarded to
 * it. The adapter, the list and the layout manager are exposed through getters for code outside
 * the fragment.
 */
package ru.pelraro.fragments.mailbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.pelraro.fragments.tutorial.MailsListTutorialDelegate;
import ru.pelraro.fragments.view.quickactions.QuickActionsAdapter;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.HeaderEventError;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.MailsEntityManager;
import ru.pelraro.ui.TutorialHostActivity;
import ru.pelraro.util.log.Log;

/**
 * The mail list of the data manager's current folder: shown from the database, refreshed from the
 * server when the list opens and shown again once the refresh is merged. Its tutorials are run by
 * a {@link MailsListTutorialDelegate}.
 */
public class MailsFragment extends Fragment {

    private static final Log LOG = Log.getLog(MailsFragment.class);

    /**
     * Each bound row is handed to the tutorial delegate after the normal bind. Rows bind only
     * after onCreateView attaches this adapter, and onCreate has set the delegate before that.
     */
    private final QuickActionsAdapter mMailsAdapter = new QuickActionsAdapter() {
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            mTutorialDelegate.onItemBound(holder);
        }
    };
    private MailsListTutorialDelegate mTutorialDelegate;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MailsEntityManager mMailsManager;
    private long mFolderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is made before the view exists, so it is ready when onViewCreated forwards
        // the view and when rows bind.
        mTutorialDelegate = new MailsListTutorialDelegate(this);
        // The host activity must implement TutorialHostActivity; any other activity makes this
        // cast throw ClassCastException.
        mTutorialDelegate.bindHost((TutorialHostActivity) getActivity());
        // On a first start savedInstanceState is null, and the delegate receives that null.
        mTutorialDelegate.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code rather than inflated. Both it and its layout manager are kept
        // in fields for the getters below.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mMailsAdapter);
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate gets the view before any mails are loaded.
        mTutorialDelegate.onViewCreated(view, savedInstanceState);
        CommonDataManager dataManager = CommonDataManager.from(getContext());
        mMailsManager = new MailsEntityManager(dataManager);
        // The folder id is read once per view, so a change of the current folder shows only after
        // the view is recreated.
        mFolderId = dataManager.getCurrentFolderId();
        try {
            // The cache is shown first, so the list has content while the refresh runs. showMails
            // catches its own AccessibilityException, so the catch below sees only one thrown
            // while starting the refresh.
            showMails();
            mMailsManager.refresh(mFolderId).withCompleteCallback(new DataManager.Callback<DataManager.HeaderEventListener>() {
                @Override
                public void handle(DataManager.Call<DataManager.HeaderEventListener> call) {
                    // The refresh can finish after the fragment has been removed; its result is
                    // then dropped rather than shown in a detached list.
                    if (isAdded()) {
                        call.call(new DataManager.HeaderEventListener() {
                            @Override
                            public void onSuccess(long newCount) {
                                // Success rereads the whole folder from the cache rather than
                                // applying the new count.
                                showMails();
                            }

                            @Override
                            public void onError(HeaderEventError error, boolean hasInternetConnection) {
                                // A failed refresh is only logged, and the list keeps the cached
                                // mails it already shows.
                                LOG.e("Refresh failed: " + error + ", connected: " + hasInternetConnection);
                            }
                        });
                    }
                }
            }).load();
        } catch (AccessibilityException e) {
            LOG.e("No access to the folder", e);
        }
    }

    private void showMails() {
        try {
            // Every call starts a new cache read. The listener is observed on the callback
            // scheduler, which decides the thread that setMails runs on.
            mMailsManager.getFromCache(mFolderId).load().observe(Schedulers.callbackScheduler(),
                    new CommandFuture.Listener<List<MailMessage>>() {
                        @Override
                        public void onDone(List<MailMessage> mails) {
                            mMailsAdapter.setMails(mails);
                            // Posted, so the tutorials find the rows laid out.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTutorialDelegate.tryShowEditModeTutorial();
                                }
                            });
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed read is only logged: the adapter keeps its previous mails
                            // and no tutorial check is posted.
                            LOG.e("Unable to read the mails", e);
                        }
                    });
        } catch (AccessibilityException e) {
            LOG.e("No access to the folder", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTutorialDelegate.resumeTutorial();
        mTutorialDelegate.onResumeTutorialCheck();
    }

    @Override
    public void onPause() {
        // The delegate is paused before super.onPause, mirroring onResume, where it resumes after
        // super.onResume.
        mTutorialDelegate.pauseTutorial();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate writes into the same bundle that onCreate later passes to restoreState.
        mTutorialDelegate.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        // Forwarded before super.onDestroyView, while the list view still exists.
        mTutorialDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with bindHost in onCreate, so the host binding spans the fragment's whole life,
        // from onCreate to onDestroy.
        mTutorialDelegate.unbindHost();
        super.onDestroy();
    }

    public QuickActionsAdapter getMailsAdapter() {
        // The adapter is a field initializer, so this never returns null.
        return mMailsAdapter;
    }

    public RecyclerView getRecyclerView() {
        // Null before onCreateView has run. After onDestroyView it still returns the old list
        // until a new view is made.
        return mRecyclerView;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }
}
