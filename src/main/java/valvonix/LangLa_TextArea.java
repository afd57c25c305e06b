/*
 * Multi-line text field that wraps its text into lines of width minus 10 and tracks the caret as a
 * line and column into those lines. Every edit (insert, backspace, delete) rebuilds the whole
 * string from the wrapped lines and turns the caret into a flat offset. setCaretAt then rewraps
 * the text and maps that offset back to a line and column. handleKey drives editing from KeyInput
 * and, after a key is handled, re-applies the text and clamps the caret; onTouchEvent places the
 * caret from a tap. When the text is empty, the initial text is wrapped and shown as a grey
 * placeholder.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

public class LangLa_TextArea extends mTextBox {
	private int rowCount, lineHeight;

	/**
	 * Holds the text, or the placeholder when the text is empty, split to fit width minus 10;
	 * caretLine and caretCol index into this array.
	 */
	private String[] wrappedLines;

	public LangLa_TextArea(int tx, int ty, int tw, String text, LangLa_Widget owner, int type, int rowSize) {
		super(tx, ty, tw, text, owner, -11, 0);
		this.initialText = text;
		this.owner = owner;
		this.id = -11;
		this.rowCount = rowSize;
		this.lineHeight = (rowSize == 1 ? 18 : 14);
		setXY(tx, ty);
		// The height fits the rows plus 4 px, e.g. 3 rows give 14*3+4 = 46.
		setSize(tw, this.lineHeight * rowSize + 4);
		this.scrollBar = new LangLa_ListView((byte) 1, 0, 2, this.width, this.lineHeight * rowSize, this.lineHeight, rowSize);
		this.wrappedLines = mFont.splitToLines(mFont.normalFont, text, width - 10);
		// Starting with empty text shows the initial text as a placeholder and scrolls to the top.
		this.setText("");
	}

	@Override
	public int getLength() {
		// Counts the characters before the caret line, plus one per line for the joining
		// separator; lines "ab","cde" with caretLine 2 give 3+4 = 7. replaceText uses this as the
		// caret line's start offset in the text.
		int length = 0;
		for (int i = 0; i < this.caretLine; i++)
			length += this.wrappedLines[i].length() + 1;
		return length;
	}

	@Override
	public void setText(String text) {
		if (text.equals("")) {
			this.caretCol = 0;
			this.text = "";
			this.wrappedLines = mFont.splitToLines(mFont.normalFont, this.initialText, this.width - 10);
			this.scrollBar.targetRow = 0;
			this.scrollBar.scrollToTarget();
		} else {
			this.text = text;
			if (!text.equals("")) {
				this.wrappedLines = mFont.splitToLines(mFont.normalFont, text, this.width - 10);
				this.scrollBar.targetRow = this.caretLine;
				this.updateScrollBar();
				this.scrollBar.scrollToTarget();
			} else {
				this.wrappedLines = mFont.splitToLines(mFont.normalFont, this.initialText, this.width - 10);
				this.scrollBar.targetRow = 0;
				this.scrollBar.scrollToTarget();
			}
		}
	}

	@Override
	public void replaceText(String repText, int cl, int cc) {
		if (repText.equals("")) {
			this.caretCol = 0;
			this.text = "";
			this.wrappedLines = mFont.splitToLines(mFont.normalFont, this.initialText, this.width - 10);
			this.scrollBar.targetRow = 0;
			this.scrollBar.scrollToTarget();
		} else {
			// Replaces the span from column cl to caretCol on the caret line with repText, using
			// getLength() as that line's start offset.
			this.text = this.text.substring(0, this.getLength() + cl) + repText
					+ this.text.substring(this.getLength() + this.caretCol, this.text.length());
			if (!this.text.equals("")) {
				this.wrappedLines = mFont.splitToLines(mFont.normalFont, this.text, this.width - 10);
				this.caretCol = cc;
				// A column past the line's end moves the caret to the next line: a line of length
				// 10 with cc 12 gives caretCol 1 on caretLine+1.
				if (this.caretCol > this.wrappedLines[caretLine].length()) {
					this.caretCol = this.caretCol - (this.wrappedLines[caretLine].length()) - 1;
					this.caretLine = this.caretLine + 1;
				}
				this.scrollBar.targetRow = this.caretLine;
				this.updateScrollBar();
				this.scrollBar.scrollToTarget();
			} else {
				this.wrappedLines = mFont.splitToLines(mFont.normalFont, this.initialText, this.width - 10);
				this.scrollBar.targetRow = 0;
				this.scrollBar.scrollToTarget();
			}
		}
	}

	private String clampText(String newText) {
		if (newText != null && newText.length() > this.maxLength)
			newText = newText.substring(0, this.maxLength);
		// input type 2 accepts numbers only
		if (this.inputType == 2) {
			try {
				newText = "" + Integer.parseInt(newText);
			} catch (Exception e) {
				newText = "";
			}
		}
		return newText;
	}

	private void setCaretAt(String str, int pos) {
		this.setText(this.clampText(str));
		for (int i = 0; i < this.wrappedLines.length; i++) {
			String line = this.wrappedLines[i];
			if (i < this.wrappedLines.length - 1) {
				if (!line.endsWith(" "))
					line += " ";
			}
			if (pos < line.length()) {
				this.caretLine = i;
				this.caretCol = pos;
				return;
			}
			pos -= line.length();
			this.caretLine = i;
			this.caretCol = line.length();
		}
	}

	@Override
	protected void deleteChar(boolean back) {
		try {
			if (this.text.equals(""))
				return;
			// Backspace removes the char before the caret; at column 0 on a later line it drops
			// the last char already joined (the separator) instead. p gains caretCol-1, so the
			// caret lands where the removed char was; on the first line at column 0 nothing is
			// removed and p is clamped to 0.
			if (back) {
				int p = 0;
				String str = "";
				String[] lines = new String[] { "" };
				if (this.text.length() > 0)
					lines = this.wrappedLines;
				for (int i = 0; i < lines.length; i++) {
					String line = lines[i];
					if (i < lines.length - 1) {
						if (!line.endsWith(" "))
							line += " ";
					}
					if (this.caretLine == i) {
						if (this.caretCol > 0)
							line = line.substring(0, this.caretCol - 1)
									+ line.substring(this.caretCol, line.length());
						else if (i > 0)
							str = str.substring(0, str.length() - 1);
						p += this.caretCol - 1;
					} else if (i < this.caretLine) {
						p += line.length();
					}
					str += line;
				}
				if (p < 0)
					p = 0;
				this.setCaretAt(str, p);
			} else {
				// Forward delete removes the char at the caret and keeps the same offset. At the
				// very end of the last line, substring throws and the catch leaves the text
				// unchanged.
				int p = 0;
				String str = "";
				String[] lines = new String[] { "" };
				if (this.text.length() > 0)
					lines = this.wrappedLines;
				for (int i = 0; i < lines.length; i++) {
					String line = lines[i];
					if (i < lines.length - 1) {
						if (!line.endsWith(" "))
							line += " ";
					}

					if (this.caretLine == i) {
						line = line.substring(0, this.caretCol) + line.substring(this.caretCol + 1, line.length());
						p += this.caretCol;
					} else if (i < this.caretLine) {
						p += line.length();
					}
					str += line;
				}
				this.setCaretAt(this.clampText(str), p);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts s at the caret using the same rebuild as deleteChar, moving the offset past s so the
	 * caret ends after the insert. With empty text, the placeholder lines are replaced by one
	 * empty line before inserting.
	 */
	private void insertText(String s) {
		int p = 0;
		String str = "";
		String[] lines = { "" };
		if (this.text.length() > 0)
			lines = this.wrappedLines;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (i < lines.length - 1) {
				if (!line.endsWith(" ")) {
					line += " ";
				}
			}
			if (this.caretLine == i) {
				line = line.substring(0, this.caretCol) + s + line.substring(this.caretCol, line.length());
				p += this.caretCol + s.length();
			} else if (i < this.caretLine) {
				p += line.length();
			}
			str += line;
		}
		this.setCaretAt(str, p);
	}

	@Override
	public void handleKey() {
		// 1: re-apply text and caret afterwards, 2: also clear the key state
		byte refreshMode = 0;
		try {
			// pollChar yields Integer.MIN_VALUE when no character was typed; in that case the raw
			// KeyInput.keyCode path handles control and arrow keys.
			int typedChar = KeyInput.pollChar();
			if (typedChar == Integer.MIN_VALUE) {
				int keyCode = KeyInput.keyCode;
				if (keyCode != Integer.MIN_VALUE) {
					refreshMode = 1;
					if (keyCode == 10) {
						this.owner.performAction(this.id, null, this);
						KeyInput.clearKeys();
					} else if (keyCode == 127) {
						this.deleteChar(false);
						refreshMode = 2;
					} else if (keyCode == 3) {
						this.caretLine = 0;
						this.caretCol = 0;
						// Returning here still runs the finally block with refreshMode 1, so the
						// text is re-applied and the caret clamped.
						return;
					} else if (keyCode == 132) {
						this.caretLine = this.wrappedLines.length - 1;
						this.caretCol = this.wrappedLines[this.caretLine].length();
						return;
					}
					if (keyCode == 8 || keyCode == -8 || keyCode == 204) {
						this.deleteChar(true);
						refreshMode = 2;
					} else if (keyCode >= 32 && keyCode != 127) {
						if (this.text.length() < this.maxLength)
							this.insertText(String.valueOf((char) keyCode));
						refreshMode = 2;
					}
					// A key not consumed by the checks below is kept in pendingKey.
					this.pendingKey = Integer.MIN_VALUE;
					if (KeyInput.keysHeld[4]) {
						if (this.caretCol > 0) {
							this.caretCol--;
						} else if (this.caretLine > 0) {
							this.caretLine--;
							this.caretCol = this.wrappedLines[this.caretLine].length();
						}
					} else if (KeyInput.keysHeld[6]) {
						if (this.caretCol < this.wrappedLines[this.caretLine].length()) {
							this.caretCol++;
						} else if (this.caretLine < this.wrappedLines.length - 1) {
							this.caretLine++;
							this.caretCol = 0;
						}
					} else if (KeyInput.keysHeld[2]) {
						// Up and down change only the line; the finally block brings the line and
						// the column back into range.
						this.caretLine--;
					} else if (KeyInput.keysHeld[8]) {
						this.caretLine++;
					} else if (keyCode == 19) {
						this.deleteChar(true);
						refreshMode = 2;
					} else {
						this.pendingKey = keyCode;
					}
				}
				return;
			}
			refreshMode = 2;
			char ch = (char) typedChar;
			// Character 22 pastes the clipboard text at the caret and then moves the caret to the
			// end of the text.
			if (typedChar == 22) {
				String str = Gdx.app.getClipboard().getContents();
				if (str != null) {
					this.insertText(str);
					this.caretLine = this.wrappedLines.length - 1;
					this.caretCol = this.wrappedLines[this.caretLine].length();
				}
			} else if (ch == 127) {
				this.deleteChar(false);
			} else if (ch == 8) {
				this.deleteChar(true);
			} else if (this.text.length() >= 0) {
				// Typed characters are dropped once the text reaches maxLength.
				if (this.text.length() < this.maxLength) {
					this.insertText(String.valueOf(ch));
				}
			}
		} catch (Exception ignored) {
		} finally {
			// Mode 2 additionally clears the KeyInput keys after an edit.
			if (refreshMode == 2) {
				this.setText(this.text);
				this.clampCaret();
				KeyInput.clearKeys();
			} else if (refreshMode == 1) {
				this.setText(this.text);
				this.clampCaret();
			}
		}
	}

	/**
	 * Keeps caretLine within the wrapped lines and caretCol between 0 and that line's length,
	 * after moves that can go out of range.
	 */
	private void clampCaret() {
		if (this.caretLine <= 0 || this.wrappedLines == null)
			this.caretLine = 0;
		if (this.caretLine >= this.wrappedLines.length)
			this.caretLine = this.wrappedLines.length - 1;
		if (this.caretCol <= 0)
			this.caretCol = 0;
		if (this.caretCol >= this.wrappedLines[this.caretLine].length())
			this.caretCol = this.wrappedLines[this.caretLine].length();
	}

	@Override
	protected void updateScrollBar() {
		// The content row count equals the number of wrapped lines, each lineHeight tall.
		this.scrollBar.setContent(this.scrollBar.viewSize, this.lineHeight, this.wrappedLines.length);
	}

	@Override
	public void resetScroll() {
		this.scrollBar.update();
	}

	@Override
	public void onTouchEvent(LangLa_TouchArea event, int px, int py) {
		// Shifts the tap left by 5 to match the text inset used in draw.
		px -= 5;
		try {
			switch (event.id) {
				case -1001:
					if (this.text.equals("")) {
						Binary.openTextInput(this, this.text, this.initialText, this.maxLength,
								this.inputType, false);
						return;
					}
					// -> xac dinh caret o dong do
					int row = event.view.selectedIndex;
					if (row >= 0) {
						this.caretLine = row;
						String str = this.wrappedLines[this.caretLine];
						// -> xac dinh caret ve phia trai hay phai
						int endP = 0;
						// Each char's boundary is the width before it plus half its own width. A
						// tap between the previous boundary and this one puts the caret before the
						// char; a tap past the last boundary puts it at the end. With 6 px chars,
						// "ab" has boundaries 3 and 9: px 2 gives col 0, px 8 gives col 1, px 12
						// gives col 2.
						for (int i = 0; i < str.length(); i++) {
							int startP = endP;
							endP = mFont.measureWidth(mFont.normalFont, str.substring(0, i))
									+ mFont.measureWidth(mFont.normalFont, "" + str.charAt(i)) / 2;
							if (startP <= px && px <= endP) {
								this.caretCol = i;
								break;
							} else if (i == str.length() - 1) {
								this.caretCol = str.length();
							}
						}
						Binary.openTextInput(this, this.text, this.initialText, this.maxLength,
								this.inputType, false);
					}
					break;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void draw(Graphics g) {
		if (this.focused)
			g.setTint(0xffd0d9de);
		this.drawFrame(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
		g.resetTint();
		this.beginScroll(g, this.scrollBar);
		// Real text is drawn white with a black outline; empty text shows the placeholder in grey
		// only while unfocused.
		if (!this.text.equals("")) {
			for (int i = 0; i < this.wrappedLines.length; i++) {
				if (this.scrollBar.isRowVisible(i))
					mFont.drawString(mFont.normalFont, g, this.wrappedLines[i], 6,
							this.lineHeight * i + (this.lineHeight / 2) - 1, 0, 0xffffffff,
							0xff000000);
			}
		} else {
			if (!this.focused) {
				for (int i = 0; i < this.wrappedLines.length; i++) {
					if (this.scrollBar.isRowVisible(i))
						mFont.drawString(mFont.normalFont, g, this.wrappedLines[i], 6,
								this.lineHeight * i + (this.lineHeight / 2) - 1, 0, 0xffb7b1ad,
								0);
				}
			}
		}
		// blinking caret
		if (this.focused && DataCenter.gI().frameCount % 20 > 15) {
			// The caret shows on frames where frameCount % 20 is 16 to 19, 4 of every 20. Its x is
			// the text width up to the caret plus 6, matching the text drawn at x 6.
			try {
				g.setColor(0xadadad);
				String str = this.wrappedLines[this.caretLine];
				int x = mFont.getWidth(mFont.normalFont, str.substring(0, this.caretCol));
				if (x < 0)
					x = 0;
				g.fillRect(x + 1 + 5, this.caretLine * this.lineHeight + (this.lineHeight / 2) - 7 - 1, 1,
						16);
			} catch (Exception ignored) {
			}
		}
		endScroll(g);
	}
}
