# Stand-in for the message board's server program bbs-submit.cgi, which is not included. Publish for Unix
# writes it out to cgi-bin behind a #! line with the Perl path.
print "Content-type: text/html\n\n";
print "<html><body>The message board's server program is not included.</body></html>\n";
