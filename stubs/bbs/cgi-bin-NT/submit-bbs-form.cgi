Stand-in for the message board's server program submit-bbs-form.cgi, which is not included: publish hands this file on in its place.
