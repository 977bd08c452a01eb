-- Part of the stand-in for the branch's database (stubs/server): the embedded H2 database the
-- stand-in web services run on is made at each start by running stubs/server/sql/*.sql in
-- file-name order. This file (10-core.sql) holds the core tables that several services read and
-- write (centers, groups, barangays, clients and their families, loans), plus their seed.
-- 00-base.sql (Branch, AppUser, BranchUser, Permission, DropDown) runs before it; the files
-- NN-<name>.sql (15-grt.sql and up) run after it and add the tables that only their services use.
--
-- ==============================================================================================
-- TABLES (identifiers unquoted, so H2 stores them upper case; use them unquoted in queries)
-- ==============================================================================================
--
-- Barangay            home-address barangays; shared by all branches.
--   ID                  barangay id = the client's HomeAddress2 / p_HomeAddress2.
--   Code                short code = the client's HomeAddress2Code. Look-up Key = Code || '|' || ID
--                       (Clients_LookUpClientBarangay); offline sync Barangay_Key = ID.
--   Name                shown as the look-up Description.
--
-- Center              a branch's collection center; the unit of regular payments, debit advices
--                     and debit memos.
--   CenterCode          numeric center code: the Key of the *_centers look-ups and p_CenterCode.
--   Name                display name (CenterName in debit advice/memo replies).
--   BranchID            -> Branch.ID.
--   BranchUserID        -> BranchUser.ID: the loan officer / field coordinator handling the center.
--                       Look-ups that get p_BranchUsers (a comma list of branch-user IDs) show the
--                       centers, groups, clients and loans whose center's BranchUserID is in it.
--                       FieldCoordinator in approval/release replies = that branch user's
--                       AppUser.FullName.
--
-- ClientGroup         a group of clients inside a center.
--   GroupCode           numeric group code: the client's GroupCode / p_GroupCode, the Key of the
--                       Clients_LookUpClientGroup look-up and the offline sync Center_Key (the
--                       app's offline "Center" table holds these groups).
--   Name                shown in the look-up (Code / Description) and offline Center_Code.
--   CenterCode          -> Center: the center (and through it the branch) the group belongs to.
--
-- Client              one client record (client.asmx Select/Insert/Update; element and parameter
--                     names as in the payload: <X> / p_X).
--   ClientID            key (client.asmx p_ClientID; look-up Key of Clients_LookUpClients).
--   GroupCode           -> ClientGroup. A client's center and branch come from its group.
--   FirstName, MiddleName, LastName, MaidenName   text ('' when empty).
--   BirthDate           DATE (payload ISO yyyy-MM-ddT00:00:00+08:00; the app wants 18-69 years).
--   Gender, MaritalStatus, Citizenship, C1..C7, R3
--                       DropDown.ID of the drop-down of the same Name (Gender, ..., R3).
--   HomeAddress1        street address text.
--   HomeAddress2        -> Barangay.ID (the Select payload also carries HomeAddress2Code: the
--                       plain Barangay.Code; Clients.java builds code|id itself).
--   HomeAddressContact  contact number text.
--   HomeAddressSince    DATE.
--   R1, R2, R4, R5, R6  free texts ('' when empty). The Select payload must always carry <R6>.
--   BranchUserID        -> BranchUser.ID who last saved the record (p_BranchUserID).
--
-- ClientFamily        the client's one family record (D1_* in the Select payload).
--   ID                  = D1_ID = p_ClientFamilyID = second part of the Insert/Update reply
--                       "ClientID|ClientFamilyID".
--   ClientID            -> Client (one family record per client; deleted with the client).
--   FathersName, MothersName, SpousesName             text ('' when empty).
--   FathersBirthDate, MothersBirthDate, SpousesBirthDate
--                       DATE; 1900-01-01 = not given (what the app sends for an empty date).
--
-- ClientFamilyMember  the client's siblings (D2_*, p_Siblings) and children (D3_*, p_Children).
--   ID                  = D2_ClientFamilyID / D3_ClientFamilyID and <ClientFamilyID> in the
--                       p_Siblings / p_Children DETAILS (0 there = a new row; rows missing from
--                       the DETAILS are removed).
--   ClientID            -> Client (deleted with the client).
--   Kind                'S' = sibling, 'C' = child.
--   Name                text.
--   Gender              'M' or 'F' (not the Gender drop-down).
--   BirthDate           DATE (DETAILS carry MM/dd/yyyy, the Select payload ISO).
--   Rows are listed in ID order.
--
-- Loan                a loan from application to release and collection (loanapplication.asmx
--                     and every later loan screen). Element / parameter names as in the payloads.
--   LoanAccount         key: the loan account every later screen passes (p_LoanAccount, look-up
--                       Keys of the loan look-ups, D1_LoanAccount, <LoanAccount> in the
--                       collection lists). The Insert reply is this number.
--   ClientID            -> Client. <ClientName> in the application Select = display || '|' ||
--                       ClientID (see view ClientInfo).
--   LoanID              DropDown.ID of Name 'LoanProduct': the loan type / product. It is the
--                       p_LoanTypeID of the collection screens. <LoanName> = that DropDown's Code.
--   P1ID, P2ID, P3ID    DropDown.ID of Name 'P1' / 'P2' / 'P3'.
--   LoanAmount          DECIMAL: the applied amount (p_LoanAmount; GRT AppliedLoanAmount).
--   PaymentDate         DATE: payment start. Set by the application (p_PaymentDate) and again by
--                       approval (p_PaymentDate); sent as <PaymentStart> in approval/release
--                       replies. NULL = not given.
--   IsReturnClient      BOOLEAN (p_IsReturnClient).
--   IsFinalized         BOOLEAN: the application was finalized (p_IsFinalized = true). Goes
--                       together with Status: FALSE <=> Status 1.
--   Status              INT, see STATUS CODES below.
--   BranchUserID        -> BranchUser.ID who last saved the application (p_BranchUserID).
--   ApprovedLoanAmount  DECIMAL: the approved amount, set when the GRT is finalized (loangrt
--                       Insert, from p_ApprovedLoanAmount); NULL before. Approval, release, LUV/PV
--                       show it as <LoanAmount> (fall back to LoanAmount when NULL).
--   ModifyBy            -> BranchUser.ID who approved / disapproved / cancelled (p_ModifyBy).
--   ReleaseDate         DATE the loan was released; NULL before.
--   PNNo                promissory-note number given at release (p_PNNo).
--   ChequeNo            cheque number given at release (p_Ref; may be '').
--   ReleaseDocNo        document number the Release reply returns ("Doc No").
--   Balance             DECIMAL: outstanding balance (<Balance>); 0 before release. Release sets
--                       it to the released amount; posted payments reduce it.
--   Due                 DECIMAL: amount due per meeting (<Due>); 0 before release. Release sets it
--                       (the stand-in charges no interest: e.g. ROUND(amount / 24, 2) for 24
--                       weekly meetings).
--   IsFlexiLoan         BOOLEAN (<IsFlexiLoan> in the collection lists).
--
-- LoanBusinessProposal the application's business-proposal lines (D1_* in the application
--                     Select; p_BusinessProposal DETAILS, which replace the list on each save).
--   ID                  row key (not on the wire; rows are listed in ID order).
--   LoanAccount         -> Loan (deleted with the loan). D1_LoanAccount.
--   Name, Price, Quantity   D1_Name, D1_Price (DECIMAL), D1_Quantity (DECIMAL).
--   LUV <ProposalAmount> = SUM(Price * Quantity).
--
-- Views (read-only helpers, so every service builds names and links the same way):
--   ClientInfo(ClientID, ClientName, GroupCode, CenterCode, BranchID, CenterBranchUserID)
--     ClientName = 'LASTNAME, FIRSTNAME MIDDLENAME' as stored (e.g. 'Dela Cruz, Juan Santos').
--   LoanInfo(LoanAccount, ClientID, ClientName, GroupCode, CenterCode, CenterName, BranchID,
--            CenterBranchUserID, LoanName, FieldCoordinator)
--     LoanName = the LoanProduct drop-down Code, FieldCoordinator = the center's branch user's
--     AppUser.FullName.
--
-- ==============================================================================================
-- STATUS CODES (Loan.Status)
-- ==============================================================================================
--   1  draft: application saved, not finalized (IsFinalized FALSE). Listed by
--      LoanApplications_LookUpLoans; may be saved again, finalized or deleted.
--   2  finalized application (IsFinalized TRUE) = under appraisal. While the loan's
--      GRT record of the loan is not finalized it is listed by LoanChecklists_LookUpLoans and
--      LoanGRT_LookUpLoanGRT. Once that GRT record is finalized the loan awaits approval and is
--      listed by LoanApproval_LookUpLoans (Status stays 2 until the approval decision).
--   3  disapproved  (loanapproval.asmx Update p_StatusID = 3)
--   4  approved, awaiting release (p_StatusID = 4; p_PaymentDate becomes PaymentDate). Listed by
--      LoanReleases_LookUpLoans.
--   5  cancelled    (p_StatusID = 5)
--   6  released (loanrelease.asmx Release): ReleaseDate, PNNo, ChequeNo, ReleaseDocNo, Balance and
--      Due are set. Listed by LUV_LookUpLoans and PV_LookUpLoans; a center's collection lists
--      (GetCenterInfo) show its Status 6 loans with Balance > 0 and LoanID = p_LoanTypeID. A
--      loan paid in full keeps Status 6 with Balance 0.
--   3, 4, 5 are the values the app itself sends as p_StatusID.
--
-- ==============================================================================================
-- WHAT THE GRT TABLE PROVIDES (15-grt.sql creates and seeds it)
-- ==============================================================================================
--   The approval reply carries <IsPassed> and <IsFinalized> of the loan's GRT, and the app shows
--   Approve only when both are true. So 15-grt.sql creates a table
--     LoanGRT(LoanAccount BIGINT PRIMARY KEY REFERENCES Loan(LoanAccount) ON DELETE CASCADE,
--             IsPassed BOOLEAN, ApprovedLoanAmount DECIMAL(18,2), IsFinalized BOOLEAN, ...)
--   (further columns as its screens need), and seeds, with IsPassed TRUE and IsFinalized TRUE and
--   ApprovedLoanAmount = Loan.ApprovedLoanAmount, rows for the loans that passed the GRT:
--     1021 and 1022 (awaiting approval), 1011 (approved) and the released loans 1001-1004, 1051.
--   Loans 1031 and 1032 (under appraisal) have no finalized GRT row. Finalizing a GRT also
--   sets Loan.ApprovedLoanAmount. The later files' tables that reference Loan or Client
--   use ON DELETE CASCADE, so that a draft application (and its appraisal records) can be deleted.
--
-- ==============================================================================================
-- ID RANGES
-- ==============================================================================================
--   This file's seed uses IDs 1-99 in every table except Loan (accounts 1001-1099) and Center
--   (codes 101-299). A later file NN-<name>.sql (NN >= 20) that adds rows to these tables uses
--   explicit IDs / codes / accounts NN00-NN99 (e.g. 30-loanapplications.sql: loans 3001 and
--   3002). Rows the app creates at run time get IDs from 10000 up (identity columns).
--
-- Drop-down IDs used below (00-base.sql): Gender 1 = male, 2 = female; MaritalStatus,
-- Citizenship, C1..C7, R3, LoanProduct, P1..P3: IDs 1 and 2 (LoanProduct 1 = the regular loan).

CREATE TABLE Barangay (
	ID BIGINT PRIMARY KEY,
	Code VARCHAR(20) NOT NULL UNIQUE,
	Name VARCHAR(100) NOT NULL
);

CREATE TABLE Center (
	CenterCode BIGINT PRIMARY KEY,
	Name VARCHAR(100) NOT NULL,
	BranchID INT NOT NULL REFERENCES Branch(ID),
	BranchUserID INT NOT NULL REFERENCES BranchUser(ID)
);

CREATE TABLE ClientGroup (
	GroupCode BIGINT PRIMARY KEY,
	Name VARCHAR(100) NOT NULL,
	CenterCode BIGINT NOT NULL REFERENCES Center(CenterCode)
);

CREATE TABLE Client (
	ClientID BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 10000) PRIMARY KEY,
	GroupCode BIGINT NOT NULL REFERENCES ClientGroup(GroupCode),
	FirstName VARCHAR(100) NOT NULL,
	MiddleName VARCHAR(100) NOT NULL DEFAULT '',
	LastName VARCHAR(100) NOT NULL,
	MaidenName VARCHAR(100) NOT NULL DEFAULT '',
	BirthDate DATE NOT NULL,
	Gender BIGINT NOT NULL,
	MaritalStatus BIGINT NOT NULL,
	Citizenship BIGINT NOT NULL,
	HomeAddress1 VARCHAR(200) NOT NULL,
	HomeAddress2 BIGINT NOT NULL REFERENCES Barangay(ID),
	HomeAddressContact VARCHAR(50) NOT NULL,
	HomeAddressSince DATE NOT NULL,
	C1 BIGINT NOT NULL,
	C2 BIGINT NOT NULL,
	C3 BIGINT NOT NULL,
	C4 BIGINT NOT NULL,
	C5 BIGINT NOT NULL,
	C6 BIGINT NOT NULL,
	C7 BIGINT NOT NULL,
	R1 VARCHAR(200) NOT NULL DEFAULT '',
	R2 VARCHAR(200) NOT NULL DEFAULT '',
	R3 BIGINT NOT NULL,
	R4 VARCHAR(200) NOT NULL DEFAULT '',
	R5 VARCHAR(200) NOT NULL DEFAULT '',
	R6 VARCHAR(200) NOT NULL DEFAULT '',
	BranchUserID INT REFERENCES BranchUser(ID)
);

CREATE TABLE ClientFamily (
	ID BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 10000) PRIMARY KEY,
	ClientID BIGINT NOT NULL UNIQUE REFERENCES Client(ClientID) ON DELETE CASCADE,
	FathersName VARCHAR(100) NOT NULL DEFAULT '',
	FathersBirthDate DATE NOT NULL DEFAULT DATE '1900-01-01',
	MothersName VARCHAR(100) NOT NULL DEFAULT '',
	MothersBirthDate DATE NOT NULL DEFAULT DATE '1900-01-01',
	SpousesName VARCHAR(100) NOT NULL DEFAULT '',
	SpousesBirthDate DATE NOT NULL DEFAULT DATE '1900-01-01'
);

CREATE TABLE ClientFamilyMember (
	ID BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 10000) PRIMARY KEY,
	ClientID BIGINT NOT NULL REFERENCES Client(ClientID) ON DELETE CASCADE,
	Kind CHAR(1) NOT NULL CHECK (Kind IN ('S', 'C')),
	Name VARCHAR(100) NOT NULL,
	Gender CHAR(1) NOT NULL CHECK (Gender IN ('M', 'F')),
	BirthDate DATE NOT NULL
);

CREATE TABLE Loan (
	LoanAccount BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 10000) PRIMARY KEY,
	ClientID BIGINT NOT NULL REFERENCES Client(ClientID),
	LoanID BIGINT NOT NULL,
	P1ID BIGINT NOT NULL,
	P2ID BIGINT NOT NULL,
	P3ID BIGINT NOT NULL,
	LoanAmount DECIMAL(18,2) NOT NULL,
	PaymentDate DATE,
	IsReturnClient BOOLEAN NOT NULL DEFAULT FALSE,
	IsFinalized BOOLEAN NOT NULL DEFAULT FALSE,
	Status INT NOT NULL DEFAULT 1 CHECK (Status BETWEEN 1 AND 6),
	BranchUserID INT REFERENCES BranchUser(ID),
	ApprovedLoanAmount DECIMAL(18,2),
	ModifyBy INT REFERENCES BranchUser(ID),
	ReleaseDate DATE,
	PNNo VARCHAR(50),
	ChequeNo VARCHAR(50),
	ReleaseDocNo VARCHAR(50),
	Balance DECIMAL(18,2) NOT NULL DEFAULT 0,
	Due DECIMAL(18,2) NOT NULL DEFAULT 0,
	IsFlexiLoan BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE LoanBusinessProposal (
	ID BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 10000) PRIMARY KEY,
	LoanAccount BIGINT NOT NULL REFERENCES Loan(LoanAccount) ON DELETE CASCADE,
	Name VARCHAR(200) NOT NULL,
	Price DECIMAL(18,2) NOT NULL,
	Quantity DECIMAL(18,2) NOT NULL
);

CREATE VIEW ClientInfo AS
SELECT c.ClientID,
	c.LastName || ', ' || c.FirstName || CASE WHEN c.MiddleName = '' THEN '' ELSE ' ' || c.MiddleName END AS ClientName,
	c.GroupCode, g.CenterCode, ct.BranchID, ct.BranchUserID AS CenterBranchUserID
FROM Client c
JOIN ClientGroup g ON g.GroupCode = c.GroupCode
JOIN Center ct ON ct.CenterCode = g.CenterCode;

CREATE VIEW LoanInfo AS
SELECT l.LoanAccount, ci.ClientID, ci.ClientName, ci.GroupCode, ci.CenterCode, ct.Name AS CenterName,
	ci.BranchID, ci.CenterBranchUserID, d.Code AS LoanName, u.FullName AS FieldCoordinator
FROM Loan l
JOIN ClientInfo ci ON ci.ClientID = l.ClientID
JOIN Center ct ON ct.CenterCode = ci.CenterCode
LEFT JOIN DropDown d ON d.Name = 'LoanProduct' AND d.ID = l.LoanID
LEFT JOIN BranchUser bu ON bu.ID = ci.CenterBranchUserID
LEFT JOIN AppUser u ON u.ID = bu.UserID;

-- ==============================================================================================
-- SEED
-- ==============================================================================================

INSERT INTO Barangay (ID, Code, Name) VALUES
	(1, 'B01', 'Poblacion'),
	(2, 'B02', 'San Jose'),
	(3, 'B03', 'Santa Cruz'),
	(4, 'B04', 'Bagong Silang'),
	(5, 'B05', 'San Isidro');

-- Branch 1: centers 101 (branch user 11) and 102 (branch user 12); branch 2: center 201 (21).
INSERT INTO Center (CenterCode, Name, BranchID, BranchUserID) VALUES
	(101, 'Center 101 - San Jose', 1, 11),
	(102, 'Center 102 - Santa Cruz', 1, 12),
	(201, 'Center 201 - San Isidro', 2, 21);

INSERT INTO ClientGroup (GroupCode, Name, CenterCode) VALUES
	(11, 'Group 11 - Sampaguita', 101),
	(12, 'Group 12 - Rosal', 101),
	(21, 'Group 21 - Ilang-Ilang', 102),
	(22, 'Group 22 - Camia', 102),
	(51, 'Group 51 - Dama de Noche', 201);

-- Clients 1-10: branch 1 (1, 2, 3, 5, 6, 9 in center 101; 4, 7, 8, 10 in center 102).
-- Client 51: branch 2. Client 1 has siblings and children.
INSERT INTO Client (ClientID, GroupCode, FirstName, MiddleName, LastName, MaidenName, BirthDate,
		Gender, MaritalStatus, Citizenship, HomeAddress1, HomeAddress2, HomeAddressContact, HomeAddressSince,
		C1, C2, C3, C4, C5, C6, C7, R1, R2, R3, R4, R5, R6, BranchUserID) VALUES
	(1, 11, 'Juan', 'Santos', 'Dela Cruz', '', DATE '1980-05-17',
		1, 2, 1, '12 Rizal St', 2, '09171234501', DATE '2005-01-01',
		1, 1, 1, 1, 1, 1, 1, 'Sari-sari store', '', 1, '', '', '', 11),
	(2, 11, 'Ana', 'Reyes', 'Cruz', 'Reyes', DATE '1975-09-02',
		2, 2, 1, '4 Mabini St', 2, '09171234502', DATE '1998-06-01',
		1, 2, 1, 2, 1, 2, 1, 'Eatery', '', 2, '', '', '', 11),
	(3, 12, 'Carmen', 'Diaz', 'Aquino', 'Diaz', DATE '1978-03-21',
		2, 2, 1, '7 Luna St', 1, '09171234503', DATE '2001-02-15',
		2, 1, 2, 1, 2, 1, 2, 'Dressmaking', '', 1, '', '', '', 11),
	(4, 21, 'Pedro', 'Ramos', 'Villanueva', '', DATE '1992-11-30',
		1, 1, 1, '3 Bonifacio St', 3, '09171234504', DATE '2015-08-01',
		1, 1, 2, 2, 1, 1, 1, 'Tricycle', '', 2, '', '', '', 12),
	(5, 12, 'Maria', 'Lopez', 'Santos', 'Lopez', DATE '1988-07-14',
		2, 2, 1, '19 Del Pilar St', 2, '09171234505', DATE '2010-04-01',
		1, 2, 2, 1, 1, 2, 1, 'Bakery', '', 1, '', '', '', 11),
	(6, 12, 'Rosa', 'Garcia', 'Mendoza', 'Garcia', DATE '1969-01-25',
		2, 2, 1, '22 Quezon Ave', 1, '09171234506', DATE '1995-10-01',
		2, 2, 1, 1, 2, 2, 2, 'Vegetable stall', '', 2, '', '', '', 11),
	(7, 21, 'Liza', 'Torres', 'Bautista', 'Torres', DATE '1984-04-09',
		2, 2, 1, '8 Aguinaldo St', 3, '09171234507', DATE '2008-03-01',
		1, 1, 1, 2, 2, 1, 2, 'Fish vending', '', 1, '', '', '', 12),
	(8, 22, 'Elena', 'Castro', 'Ramos', '', DATE '1990-12-03',
		2, 1, 1, '15 Burgos St', 4, '09171234508', DATE '2016-01-01',
		2, 1, 1, 1, 1, 2, 1, 'Rice retail', '', 2, '', '', '', 12),
	(9, 11, 'Jose', 'Navarro', 'Flores', '', DATE '1983-08-19',
		1, 2, 1, '30 Rizal St', 2, '09171234509', DATE '2012-05-01',
		1, 2, 1, 2, 1, 1, 2, 'Welding shop', '', 1, '', '', '', 11),
	(10, 22, 'Lorna', 'Pascual', 'Gonzales', 'Pascual', DATE '1996-02-11',
		2, 2, 1, '2 Magsaysay St', 4, '09171234510', DATE '2020-09-01',
		1, 1, 1, 1, 1, 1, 1, 'Online selling', '', 2, '', '', '', 12),
	(51, 51, 'Ramon', 'Aguilar', 'Santiago', '', DATE '1977-06-06',
		1, 2, 1, '9 Mercado St', 5, '09171234551', DATE '2000-01-01',
		1, 1, 1, 1, 1, 1, 1, 'Hardware', '', 1, '', '', '', 21);

INSERT INTO ClientFamily (ID, ClientID, FathersName, FathersBirthDate, MothersName, MothersBirthDate,
		SpousesName, SpousesBirthDate) VALUES
	(1, 1, 'Pedro Dela Cruz', DATE '1950-01-02', 'Ana Santos', DATE '1952-03-04', 'Teresa Dela Cruz', DATE '1982-10-10'),
	(2, 2, 'Ramon Reyes', DATE '1945-02-12', 'Luz Reyes', DATE '1948-07-07', 'Mario Cruz', DATE '1973-04-18'),
	(3, 3, 'Andres Diaz', DATE '1950-05-05', 'Celia Diaz', DATE '1953-09-09', 'Ruben Aquino', DATE '1976-12-01'),
	(4, 4, 'Tomas Villanueva', DATE '1965-03-03', 'Nora Ramos', DATE '1968-06-16', '', DATE '1900-01-01'),
	(5, 5, 'Ernesto Lopez', DATE '1960-11-11', 'Gloria Lopez', DATE '1962-01-20', 'Carlos Santos', DATE '1986-02-28'),
	(6, 6, 'Felipe Garcia', DATE '1940-04-04', 'Aurora Garcia', DATE '1943-08-08', '', DATE '1900-01-01'),
	(7, 7, 'Jaime Torres', DATE '1955-10-10', 'Rita Torres', DATE '1958-12-12', 'Noel Bautista', DATE '1982-07-07'),
	(8, 8, 'Manuel Ramos', DATE '1963-02-02', 'Delia Castro', DATE '1966-05-15', '', DATE '1900-01-01'),
	(9, 9, 'Rogelio Flores', DATE '1955-06-30', 'Perla Navarro', DATE '1957-03-17', 'Joy Flores', DATE '1985-11-21'),
	(10, 10, 'Danilo Pascual', DATE '1970-01-01', 'Merly Pascual', DATE '1972-02-02', 'Arnel Gonzales', DATE '1994-09-09'),
	(51, 51, 'Lucio Santiago', DATE '1950-09-19', 'Dolores Aguilar', DATE '1952-10-20', 'Nena Santiago', DATE '1979-03-03');

INSERT INTO ClientFamilyMember (ID, ClientID, Kind, Name, Gender, BirthDate) VALUES
	(1, 1, 'S', 'Maria Dela Cruz', 'F', DATE '1982-03-04'),
	(2, 1, 'S', 'Ramon Dela Cruz', 'M', DATE '1985-08-12'),
	(3, 1, 'C', 'Jose Dela Cruz', 'M', DATE '2008-06-07'),
	(4, 1, 'C', 'Angela Dela Cruz', 'F', DATE '2012-01-15');

-- Loans of branch 1 at each stage (LoanID 1 = the regular loan product unless noted):
--   1001, 1002, 1003  released, center 101, product 1 (one center's collection lists all three)
--   1004              released, center 102, product 1
--   1011              approved (4), awaiting release, center 101
--   1021, 1022        finalized (2) with a passed, finalized GRT (15-grt.sql): awaiting approval
--   1031, 1032        finalized (2), under appraisal (no finalized GRT)
--   1041              draft (1)
-- Branch 2: 1051 released, center 201, product 1.
INSERT INTO Loan (LoanAccount, ClientID, LoanID, P1ID, P2ID, P3ID, LoanAmount, PaymentDate, IsReturnClient,
		IsFinalized, Status, BranchUserID, ApprovedLoanAmount, ModifyBy, ReleaseDate, PNNo, ChequeNo, ReleaseDocNo,
		Balance, Due, IsFlexiLoan) VALUES
	(1001, 1, 1, 1, 1, 1, 10000.00, DATE '2026-10-15', TRUE,
		TRUE, 6, 11, 10000.00, 11, DATE '2026-10-08', 'PN-1001', 'CHK-50101', 'RL-1001',
		5500.00, 500.00, FALSE),
	(1002, 2, 1, 1, 2, 1, 8000.00, DATE '2026-10-15', FALSE,
		TRUE, 6, 11, 8000.00, 11, DATE '2026-10-08', 'PN-1002', 'CHK-50102', 'RL-1002',
		4400.00, 400.00, FALSE),
	(1003, 3, 1, 2, 1, 2, 12000.00, DATE '2026-11-05', TRUE,
		TRUE, 6, 11, 12000.00, 11, DATE '2026-10-29', 'PN-1003', '', 'RL-1003',
		9000.00, 500.00, TRUE),
	(1004, 4, 1, 1, 1, 2, 6000.00, DATE '2026-10-22', FALSE,
		TRUE, 6, 12, 5000.00, 12, DATE '2026-10-15', 'PN-1004', 'CHK-50104', 'RL-1004',
		2500.00, 250.00, FALSE),
	(1011, 5, 1, 1, 2, 2, 7000.00, DATE '2027-01-07', FALSE,
		TRUE, 4, 11, 6000.00, 11, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1021, 6, 1, 2, 2, 1, 9000.00, DATE '2027-01-14', TRUE,
		TRUE, 2, 11, 8000.00, NULL, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1022, 7, 2, 1, 1, 1, 5000.00, DATE '2027-01-14', FALSE,
		TRUE, 2, 12, 5000.00, NULL, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1031, 8, 1, 1, 1, 1, 6000.00, DATE '2027-01-21', FALSE,
		TRUE, 2, 12, NULL, NULL, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1032, 9, 2, 2, 1, 2, 15000.00, DATE '2027-01-21', FALSE,
		TRUE, 2, 11, NULL, NULL, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1041, 10, 1, 1, 1, 1, 4000.00, DATE '2027-01-28', FALSE,
		FALSE, 1, 12, NULL, NULL, NULL, NULL, NULL, NULL,
		0, 0, FALSE),
	(1051, 51, 1, 1, 1, 1, 6000.00, DATE '2026-10-22', TRUE,
		TRUE, 6, 21, 6000.00, 21, DATE '2026-10-15', 'PN-1051', 'CHK-60151', 'RL-1051',
		4000.00, 300.00, FALSE);

INSERT INTO LoanBusinessProposal (ID, LoanAccount, Name, Price, Quantity) VALUES
	(1, 1001, 'Canned goods', 250.00, 20),
	(2, 1001, 'Rice sacks', 1250.00, 4),
	(3, 1002, 'Cooking gas tank', 2000.00, 2),
	(4, 1002, 'Ingredients', 4000.00, 1),
	(5, 1003, 'Sewing machine', 9000.00, 1),
	(6, 1003, 'Fabric rolls', 1500.00, 2),
	(7, 1004, 'Tricycle spare parts', 5000.00, 1),
	(8, 1011, 'Oven', 6000.00, 1),
	(9, 1011, 'Flour sacks', 500.00, 2),
	(10, 1021, 'Vegetables stock', 3000.00, 3),
	(11, 1022, 'Fish stock', 1000.00, 5),
	(12, 1031, 'Rice sacks', 1200.00, 5),
	(13, 1032, 'Welding machine', 15000.00, 1),
	(14, 1041, 'Phone', 4000.00, 1),
	(15, 1051, 'Hardware stock', 3000.00, 2);
