/*
 * Display operations the info controller calls to set a title and show plain or HTML text, or an
 * error.
 */
package ru.torteza.pay.gui.common.info;

public interface IInfoView {
    void setTitle(String title);
    void setTitle(int titleId);
    void setDefTitle();
    void openWebFile(String fileName);
    void showWebTextById(int textId);
    void showWebText(String text);
    void openFile(String fileName);
    void showTextById(int textId);
    void showText(String text);
    void showError();
}
