/* Code lists (UNCL, Sl): entries between lines of dashes; each entry's first
   line gives its code and name, e.g. "     1001  Document name code  [C]",
   maybe behind a change mark. The rest of the entry is read past. */
package org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.code_element;

import java_cup.runtime.Symbol;

%%

%class LexerCL
%public
%cup
%unicode
%line
%state HEAD, BODY

%{
	public LexerCL(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	private String[] codeAndName() {
		String[] fields = yytext().substring(1).trim().split(" ", 2);
		return new String[] { fields[0], fields[1].trim().split("  ")[0] };
	}
%}

NL = \r|\n|\r\n
MARK = [ +#|X*]
NAME = [^ \r\n]+(" "[^ \r\n]+)*

%%

{NL} { }

<YYINITIAL, BODY> {
	"----------"-*" "* { yybegin(HEAD); }
	[^\r\n]+ { }
}

<HEAD> {
	[ \t]+ { }
	{MARK}"    "[0-9A-Z]{4}"  "{NAME}" "+"["[A-Z]"]"" "* { yybegin(BODY); return new Symbol(sym.HEAD, codeAndName()); }
	[^\r\n]+ { throw new java.io.IOException("Line " + (yyline + 1) + " is no code list entry: " + yytext()); }
}
