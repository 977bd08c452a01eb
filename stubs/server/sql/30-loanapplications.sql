-- Part of the stand-in for the branch's database (see stubs/server/java/standin/StandIn.java):
-- seed of the loan applications (loanapplication.asmx and the LoanApplications_* look-ups)
-- on 10-core.sql's Loan and LoanBusinessProposal tables. Besides 10-core's draft 1041 (client 10,
-- branch MNL), two more drafts (Status 1): 3001 for client 2 (MNL, a return client) and 3002 for
-- client 51 (CEB, so MNL's look-up does not list it).
INSERT INTO Loan (LoanAccount, ClientID, LoanID, P1ID, P2ID, P3ID, LoanAmount, PaymentDate, IsReturnClient,
		IsFinalized, Status, BranchUserID) VALUES
	(3001, 2, 2, 2, 1, 2, 7500.00, DATE '2027-02-04', TRUE, FALSE, 1, 11),
	(3002, 51, 1, 1, 1, 1, 5000.00, DATE '2027-02-04', TRUE, FALSE, 1, 21);

INSERT INTO LoanBusinessProposal (ID, LoanAccount, Name, Price, Quantity) VALUES
	(3001, 3001, 'Cooking gas tank', 2500.00, 1),
	(3002, 3001, 'Rice sacks', 1250.00, 4),
	(3003, 3002, 'Paint', 500.00, 10);
