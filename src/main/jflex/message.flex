/* A message (e.g. INVOIC_D.05B): the title block gives "Message Type : INVOIC",
   "Version : D" and "Release : 05B"; the text after it is read past up to the
   segment table's heading "Pos    Tag Name ... S   R". In the table each
   segment line ("0020   BGM Beginning of message   M   1") and group line
   ("0040       ---- Segment group 1  ---- C   99999----+") is one entry;
   the "+" of a group line opens the group, each "+" of a segment line closes
   one. Blank lines and lines of "|" only are read past. */
package org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.message;

import java_cup.runtime.Symbol;
import org.sellefen.b2bgw.edifact.dictionary.beans.message.Message;

%%

%class LexerMessage
%public
%cup
%unicode
%line
%state TABLE

%{
	public LexerMessage(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	private Symbol title(int type) {
		return new Symbol(type, yytext().split(":")[1].trim());
	}

	private Message.Entry segment() {
		String[] fields = yytext().split("  +");
		return new Message.Entry(fields[0], fields[1].substring(0, 3), fields[1].substring(4), null,
				fields[2], fields[3].split("[^0-9]")[0], yytext().replaceAll("[^+]", "").length());
	}

	private Message.Entry group() {
		String[] fields = yytext().replace('-', ' ').trim().split(" +");
		return new Message.Entry(fields[0], null, null, fields[3], fields[4], fields[5], 0);
	}
%}

NL = \r|\n|\r\n
NAME = [^ \r\n]+(" "[^ \r\n]+)*
STATUS = "  "" "*[MC]" "+[0-9]+

%%

{NL} { }

<YYINITIAL> {
	" "*"Message Type"" "*": "[A-Z]+" "* { return title(sym.TYPE); }
	" "*"Version"" "*": "[A-Z]+" "* { return title(sym.VERSION); }
	" "*"Release"" "*": "[0-9A-Z]+" "* { return title(sym.RELEASE); }
	"Pos"" "+"Tag Name"" "+"S"" "+"R"" "* { yybegin(TABLE); return new Symbol(sym.HEADING); }
	[^\r\n]+ { }
}

<TABLE> {
	[ |]+ { }
	[0-9]{4}" "+[A-Z]{3}" "{NAME}{STATUS}[-+| ]* { return new Symbol(sym.LINE, segment()); }
	[0-9]{4}" "+"---- Segment group "[0-9]+" "+-+" "[MC]" "+[0-9]+-*"+"[|]*" "* { return new Symbol(sym.LINE, group()); }
	[^\r\n]+ { throw new java.io.IOException("Line " + (yyline + 1) + " breaks the segment table: " + yytext()); }
}
