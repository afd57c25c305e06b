/*
 * Receives text typed into a platform text dialog. Only the type of LangLa_DialogText.textListener;
 * the desktop build types text in its own text boxes.
 */
package com.listener;

public interface IDialogTextListener {
}
