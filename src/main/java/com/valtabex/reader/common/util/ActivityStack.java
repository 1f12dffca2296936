/*
 * Keeps a process-wide list of open activities in one static Stack, with the newest added last,
 * and offers lookups and bulk finishing over it. Entries are added and removed only through push
 * and remove, so the list is only as complete as the callers of those methods make it. Every
 * member works on the same static stack, reached through a lazily created singleton.
 */
package com.valtabex.reader.common.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    /**
     * Static, so every instance shares it; Stack's own methods are synchronized, but loops over it
     * are not.
     */
    private static final Stack<Activity> stack = new Stack<>();

    private ActivityStack() {

    }

    /**
     * Returns the live stack itself, so a caller's changes affect every other user.
     */
    public Stack<Activity> getStack() {
        return stack;
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        stack.add(activity);
    }

    public void remove(Activity activity) {
        if (stack.isEmpty()) {
            return;
        }
        stack.remove(activity);
    }

    public Activity getTop() {
        // lastElement throws NoSuchElementException on an empty stack, and finishTop inherits
        // this.
        return stack.lastElement();
    }

    public void finishTop() {
        finishActivity(stack.lastElement());
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes only the oldest activity whose exact class matches; subclasses do not match. The
     * break is needed because finishActivity removes from the stack during the for-each, and
     * continuing would throw ConcurrentModificationException.
     */
    public void finishActivityByClass(Class<?> cls) {
        for (Activity activity : stack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    public Activity getActivityByClass(Class<?> cls) {
        for (Activity activity : stack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAll() {
        int count = stack.size();
        // finish() does not remove entries here, so the indexes stay valid during the loop; the
        // list is cleared afterwards.
        for (int i = 0; i < count; i++) {
            if (stack.get(i) != null) {
                stack.get(i).finish();
            }
        }
        stack.clear();
    }

    public void finishAllExcept(Activity excludeActivity) {
        int count = stack.size();
        for (int i = 0; i < count; i++) {
            if (stack.get(i) != null) {
                if (stack.get(i) != excludeActivity) {
                    stack.get(i).finish();
                } else {
                    continue;
                }
            }
        }
        // The excluded activity is removed from the list as well, although it stays open.
        stack.clear();
    }

    /**
     * Unlike the finish methods, this leaves the list unchanged, since recreated activities keep
     * their entries.
     */
    public void recreateAllExcept(Activity excludeActivity) {
        int count = stack.size();
        for (int i = 0; i < count; i++) {
            if (stack.get(i) != null) {
                if (stack.get(i) != excludeActivity) {
                    stack.get(i).recreate();
                } else {
                    continue;
                }
            }
        }
    }

    public void exitApp() {
        try {
            finishAll();
            // System.exit ends the process once everything is finished; any exception is ignored.
            System.exit(0);
        } catch (Exception e) {
        }
    }

}
