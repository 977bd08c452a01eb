-- Part of the stand-in for the branch's database (see stubs/server/java/standin/StandIn.java):
-- the group recognition test (GRT) of a loan, as 10-core.sql's header describes it.
-- A loan under appraisal (Status 2) with a finalized GRT awaits approval; loangrt Insert upserts a
-- row here, and finalizing it also sets Loan.ApprovedLoanAmount.
CREATE TABLE LoanGRT (
	LoanAccount BIGINT PRIMARY KEY REFERENCES Loan(LoanAccount) ON DELETE CASCADE,
	IsPassed BOOLEAN NOT NULL DEFAULT FALSE,
	SuggestedLoanAmount DECIMAL(18,2) NOT NULL DEFAULT 0,
	ApprovedLoanAmount DECIMAL(18,2) NOT NULL DEFAULT 0,
	LoanableAmount DECIMAL(18,2) NOT NULL DEFAULT 0,
	CreditScore DECIMAL(18,2) NOT NULL DEFAULT 0,
	Remarks VARCHAR(500) NOT NULL DEFAULT '',
	IsFinalized BOOLEAN NOT NULL DEFAULT FALSE,
	FinalizeDate DATE,
	BranchUserID INT REFERENCES BranchUser(ID)
);

-- The loans that passed the GRT: awaiting approval (1021, 1022), approved (1011), released.
INSERT INTO LoanGRT (LoanAccount, IsPassed, SuggestedLoanAmount, ApprovedLoanAmount, LoanableAmount, CreditScore,
		Remarks, IsFinalized, FinalizeDate, BranchUserID)
	SELECT LoanAccount, TRUE, ApprovedLoanAmount, ApprovedLoanAmount, ApprovedLoanAmount, 80, 'Passed', TRUE,
		DATE '2026-11-02', 11
	FROM Loan WHERE LoanAccount IN (1001, 1002, 1003, 1004, 1011, 1021, 1022, 1051);
