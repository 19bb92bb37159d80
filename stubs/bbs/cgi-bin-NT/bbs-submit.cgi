Stand-in for the message board's server program bbs-submit.cgi, which is not included: publish hands this file on in its place.
