-- Part of the stand-in for the branch's database (see stubs/server/java/standin/StandIn.java):
-- loan evaluation visits and release document numbers (loanluv.asmx, loanpv.asmx,
-- loanrelease.asmx). Approval and release themselves change the core table Loan (10-core.sql:
-- Status 2 with a finalized LoanGRT row -> 3 / 4 / 5; 4 -> 6 on release).
--
-- LoanLUV / LoanPV   one loan utilization visit / project visit record of a released loan.
--   LoanAccount        -> Loan (one record per loan; Insert makes it, Update changes it).
--   AmountUtilized     DECIMAL (p_AmountUtilized) / CurrentInventory DECIMAL (p_CurrentInventory).
--   Remarks            p_Remarks.
--   ConductDate        DATE of the last save (<ConductDate>).
--   ConductedBy        -> BranchUser.ID (p_ConductedBy); <ConductedBy> is that user's FullName.
--   BranchUserID       -> BranchUser.ID who saved last (p_BranchUserID).
-- A loan without a record shows AmountUtilized / CurrentInventory 0 and an empty ConductedBy.
-- <ProposalAmount> (LUV) and <InitialInventory> (PV) are the loan's business proposal total.
--
-- ReleaseDocNo       the sequence of the release document numbers: Loan.ReleaseDocNo = 'RL-' || n.

CREATE TABLE LoanLUV (
	LoanAccount BIGINT PRIMARY KEY REFERENCES Loan(LoanAccount) ON DELETE CASCADE,
	AmountUtilized DECIMAL(18,2) NOT NULL,
	Remarks VARCHAR(500) NOT NULL,
	ConductDate DATE NOT NULL,
	ConductedBy INT NOT NULL REFERENCES BranchUser(ID),
	BranchUserID INT REFERENCES BranchUser(ID)
);

CREATE TABLE LoanPV (
	LoanAccount BIGINT PRIMARY KEY REFERENCES Loan(LoanAccount) ON DELETE CASCADE,
	CurrentInventory DECIMAL(18,2) NOT NULL,
	Remarks VARCHAR(500) NOT NULL,
	ConductDate DATE NOT NULL,
	ConductedBy INT NOT NULL REFERENCES BranchUser(ID),
	BranchUserID INT REFERENCES BranchUser(ID)
);

CREATE SEQUENCE ReleaseDocNo START WITH 10000;

-- Released loan 1001 has both visits; 1002, 1003, 1004 (and 1051 in branch 2) have none yet.
INSERT INTO LoanLUV (LoanAccount, AmountUtilized, Remarks, ConductDate, ConductedBy, BranchUserID) VALUES
	(1001, 9500.00, 'Bought the stock as proposed', DATE '2026-10-29', 11, 11);

INSERT INTO LoanPV (LoanAccount, CurrentInventory, Remarks, ConductDate, ConductedBy, BranchUserID) VALUES
	(1001, 7200.00, 'Store well stocked', DATE '2026-11-12', 11, 11);
