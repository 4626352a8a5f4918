/*
 * Switches the display from the given canvas to a TextBox, checks the entered text when the OK
 * command arrives, and switches back. Each enabled flag (noChinese, noSpecialChars, digitsOnly)
 * adds a notice to the box title and keeps the box shown when its check fails. The accepted,
 * trimmed text stays in text. The clear command returns to the canvas or keeps the box, depending
 * on requireClear, and can also empty the box.
 */
package com.solbetro.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class TextInputScreen implements CommandListener {
    Display display;
    Canvas canvas;
    TextBox textBox;
    String text = "";
    Command okCommand;
    Command clearCommand;

    boolean noChinese = false;
    boolean noSpecialChars = false;
    boolean clearText = false;
    boolean digitsOnly = false;
    boolean requireClear = false;
    String title;

    public TextInputScreen(MIDlet midlet, Canvas canvas) {
        this.canvas = canvas;
        display = Display.getDisplay(midlet);
        // Up to 64 characters, with constraint 0, which is TextField.ANY.
        textBox = new TextBox("", null, 64, 0);
        // Command types 4 and 7 are Command.OK and Command.EXIT, both at priority 1.
        okCommand = new Command("加入", 4, 1);
        clearCommand = new Command("清除", 7, 1);
        textBox.addCommand(okCommand);
        textBox.addCommand(clearCommand);
        textBox.setCommandListener(this);
    }

    private void show(boolean visible) {
        if (visible) {
            display.setCurrent(textBox);
        } else {
            display.setCurrent(canvas);
        }
    }

    public final void commandAction(Command command, Displayable disp) {
        // true keeps the text box shown; the box is cleared and the canvas shown only when it is
        // still false.
        boolean stay = false;
        if (command == okCommand) {
            text = textBox.getString().trim();
            // Empty text returns at once: the title notice is set and the box stays shown with its
            // content.
            if (text.length() <= 0) {
                textBox.setTitle(title + "(不可以傳送空白訊息)");
                return;
            }
            // Each failing check overwrites the title, so when several fail, the last one's notice
            // is shown.
            if (noSpecialChars && !hasNoSpecialChars(textBox.getString().trim())) {
                textBox.setTitle(title + " (不可輸入特別符號)");
                stay = true;
            }
            if (noChinese && !isSingleByte(text)) {
                textBox.setTitle(title + " (不可輸入中文)");
                stay = true;
            }
            if (digitsOnly && !isDigits(text)) {
                textBox.setTitle(title + " (只可輸入數字)");
                stay = true;
            }
        } else if (command == clearCommand) {
            // With requireClear false the clear command keeps the box shown; only when it is true
            // does the display return to the canvas.
            if (!requireClear) {
                stay = true;
            }
            if (clearText) {
                textBox.setString("");
            }
        }
        if (!stay) {
            // The box is emptied before the switch, so it opens blank next time, while text keeps
            // the accepted value.
            textBox.setString("");
            show(stay);
        }
    }

    private static boolean isSingleByte(String s) {
        // getBytes uses the default encoding, so any character encoded as more than one byte makes
        // the lengths differ; "abc" gives 3 and 3.
        if (s.length() != s.getBytes().length) {
            return false;
        }
        return true;
    }

    // characters above 0xFF are accepted; other non-alphanumeric characters are rejected
    private static boolean hasNoSpecialChars(String src) {
        boolean flag = true;
        char tempChar;
        for (int i = 0, srcLength = src.length(); i < srcLength; i++) {
            // The characters allowed below 256 are digits, A to Z, a to z, underscore, space and
            // apostrophe: "a_b c" passes, and "a-b" fails on the hyphen.
            if (((tempChar = src.charAt(i)) < 48 || tempChar > 57)
                    && (tempChar < 65 || tempChar > 90)
                    && tempChar != 95
                    && tempChar != 32
                    && tempChar != 39
                    && (tempChar < 97 || tempChar > 122)
                    && tempChar <= 255) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private static boolean isDigits(String src) {
        boolean flag = true;
        for (int i = 0, srcLength = src.length(); i < srcLength; i++) {
            char tempChar;
            // Digits pass, as does any character above 255; an empty string returns true.
            if (((tempChar = src.charAt(i)) < 48 || tempChar > 57) && tempChar <= 255) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public final void release() {
        // commandAction must not run after this, since textBox and both commands are null.
        title = null;

        textBox = null;
        okCommand = null;
        clearCommand = null;
        text = null;
    }
}
