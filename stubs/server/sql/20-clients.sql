-- Part of the stand-in for the branch's database (see stubs/server/java/standin/StandIn.java): seed
-- for the Clients screen. 10-core.sql gives client 1 siblings and children; these rows give a few more
-- seed clients theirs (the Siblings and Children lists of the Clients screen, client.asmx Select
-- D2_* / D3_*). IDs 2000-2099 (10-core.sql's ID ranges).
INSERT INTO ClientFamilyMember (ID, ClientID, Kind, Name, Gender, BirthDate) VALUES
	(2001, 2, 'S', 'Jaime Reyes', 'M', DATE '1972-11-05'),
	(2002, 2, 'C', 'Mario Cruz Jr', 'M', DATE '2000-02-14'),
	(2003, 2, 'C', 'Liza Cruz', 'F', DATE '2003-07-21'),
	(2004, 4, 'S', 'Nena Villanueva', 'F', DATE '1995-05-09'),
	(2005, 51, 'S', 'Carlos Santiago', 'M', DATE '1980-01-30'),
	(2006, 51, 'C', 'Bea Santiago', 'F', DATE '2005-04-04');
