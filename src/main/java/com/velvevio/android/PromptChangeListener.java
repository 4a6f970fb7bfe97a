/*
 * Callback the prompt chooser invokes on its host activity after it saves a newly picked prompt
 * type.
 */
package com.velvevio.android;

/**
 * Callback interface indicating a change in the active prompt type.
 *
 */
public interface PromptChangeListener {

    void onPromptChanged();

}
