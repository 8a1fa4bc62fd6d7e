/* Segments (EDSD, Ss): entries between lines of dashes; each entry's first
   line gives its tag and name, e.g. "       BGM  BEGINNING OF MESSAGE", then come
   composite lines "010    C002 NAME  C    1", each followed by its component
   lines "       1001  Name  C      an..3", and simple element lines
   "030    1225 NAME  C    1 an..3". Other text is read past. */
package org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.segment_element;

import java_cup.runtime.Symbol;

%%

%class LexerSE
%public
%cup
%unicode
%line
%state HEAD, BODY

%{
	public LexerSE(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	private String[] codeAndName(int from) {
		String[] fields = yytext().substring(from).trim().split(" ", 2);
		return new String[] { fields[0], fields[1].trim().split("  ")[0] };
	}

	private java.io.IOException layoutError() {
		return new java.io.IOException("Line " + (yyline + 1) + " breaks the segment layout: " + yytext());
	}
%}

NL = \r|\n|\r\n
MARK = [ +#|X*]
NAME = [^ \r\n]+(" "[^ \r\n]+)*
STATUS = "  "" "*[MC]" "+
REPR = [an]+(".."|"")[0-9]+" "*

%%

{NL} { }

<BODY> {
	[0-9]{3}" "+[A-Z][0-9]{3}" "{NAME}{STATUS}[0-9]+" "* { return new Symbol(sym.COMPOSITE); }
	[0-9]{3}" "+[0-9]{4}" "+{NAME}{STATUS}[0-9]+" "+{REPR} { return new Symbol(sym.ELEMENT, codeAndName(3)); }
	" "+[0-9]{4}" "+{NAME}{STATUS}{REPR} { return new Symbol(sym.COMPONENT, codeAndName(0)); }
	[0-9][^\r\n]* { throw layoutError(); }
}

<YYINITIAL, BODY> {
	"----------"-*" "* { yybegin(HEAD); }
	[^\r\n]+ { }
}

<HEAD> {
	[ \t]+ { }
	{MARK}"      "[A-Z]{3}"  "{NAME}" "* { yybegin(BODY); return new Symbol(sym.HEAD, codeAndName(1)); }
	[^\r\n]+ { throw layoutError(); }
}
