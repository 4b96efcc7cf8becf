/*
 * Runs a list of template entries as a sequential script for one view, dispatching each entry by
 * its text to a shared Action handler. The constructor records where each block and break label
 * sits. runActions then walks the list from the current index, jumping from each block entry to
 * its break, so block bodies are skipped in normal flow. restart runs from the top and resumeAt
 * runs from inside a named block. halt stops the loop after the running action returns, and resume
 * continues from the next entry.
 */
package com.cyrevan.action;

import android.view.View;

import com.cyrevan.engine.BaseEngine;
import com.cyrevan.view.DRView;
import com.cyrevan.view.assist.TemplateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个动作流程
 */
final public class ActionFlow {
    /**
     * Ordered TemplateData entries; each entry's text selects the handler and its children are the
     * arguments.
     */
    private ArrayList actions;
    BaseEngine host = null;
    /**
     * Handler table keyed by entry text, built by the first flow constructed and shared by every
     * later flow, so one handler instance serves all flows.
     */
    private static Map handlers = null;
    View view = null;
    /**
     * Position of the next entry to run; runActions advances it before executing, so a handler
     * that halts leaves it pointing past itself.
     */
    private int index = 0;
    private boolean halted = false;
    /**
     * Maps each label to the list position of its block entry or break entry; a repeated label
     * keeps the last position.
     */
    private Map blockIndexes = new HashMap();
    private Map breakIndexes = new HashMap();

    private ActionFlow(View view, ArrayList actions) {
        if (handlers == null) {
            handlers = new HashMap();
            handlers.put("view", new ViewAction());
            handlers.put("open", new OpenAction());
            handlers.put("http", new HttpAction());
            handlers.put("ani",new AnimationAction());
            handlers.put("notify", new NotifyAction());
            handlers.put("alert", new AlertAction());
            handlers.put("block", new BlockAction());
            handlers.put("break", new BreakAction());
            handlers.put("code", new CodeAction());
            handlers.put("set", new SetAction());
            handlers.put("delete", new DeleteAction());
            handlers.put("timer", new TimerAction());
            handlers.put("add", new AddAction());
            handlers.put("minus", new MinusAction());
            handlers.put("unuse", new UnuseAction());
            handlers.put("download", new DownloadAction());
            handlers.put("install", new InstallAction());
            handlers.put("toast",new ToastAction());
            handlers.put("checkps",new CheckPsAction());
        }
        this.actions = actions;
        this.view = view;
        // The view must be a DRView; its data manager becomes the host that handlers use.
        host = ((DRView) view).getDataManager();
        // Example: [set, block A, toast, break A] records A at 1 in blockIndexes and A at 3 in
        // breakIndexes.
        for (int i = 0; i < actions.size(); i++) {
            TemplateData data = (TemplateData) actions.get(i);
            if (data.getText().equals("block")) {
                blockIndexes.put(data.getChildren().get(0).toString(), i);
            }
            if (data.getText().equals("break")) {
                breakIndexes.put(data.getChildren().get(0).toString(), i);
            }
        }
    }

    public static ActionFlow create(View view, ArrayList actions) {
        return new ActionFlow(view, actions);
    }

    private void runActions() {
        while (index < actions.size()) {
            TemplateData data = (TemplateData) actions.get(index++);
            Action action = (Action) handlers.get(data.getText());
            if (action != null) {
                action.execute(data.getChildren(), this, data.getAttributes());
            }
            // Jumping to the break's position makes the break entry run next, so the example runs
            // set, block and break and skips toast; a block label with no break entry throws here.
            if (data.getText().equals("block")) {
                index = Integer.parseInt(breakIndexes.get(data.getChildren().get(0).toString()).toString());
            }
            // Checked only after the action returns, so a handler can call halt to stop the flow
            // before the next entry.
            if (halted) {
                break;
            }
            if (index >= actions.size()) {
                break;
            }
        }
    }

    public void restart() {
        halted = false;
        index = 0;
        runActions();
    }

    /**
     * Clears any halt and runs only the body of the named block, starting just after its "block"
     * entry; an unknown label does nothing.
     */
    public void resumeAt(String label) {
        Object index = blockIndexes.get(label);
        if (index == null)
            return;
        halted = false;
        // In the example resumeAt("A") starts at 2, running toast, then break A and anything after
        // it unless an action halts.
        this.index = Integer.parseInt(index.toString()) + 1;
        runActions();
    }

    public void halt() {
        halted = true;
    }

    /**
     * Does not reset index, so it picks up at the entry after the one that halted.
     */
    public void resume() {
        halted = false;
        runActions();
    }

    public BaseEngine getHost() {
        return host;
    }

    public View getView() {
        return view;
    }
}
