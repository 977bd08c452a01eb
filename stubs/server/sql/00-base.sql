-- Stands in for the branch's databases behind its SOAP web services (see stubs/server/java/standin/
-- StandIn.java): schema and seed of the sign-in (users, branches, branch users, permissions) and of
-- the drop-downs. Run first at every start of the stand-in; later files (10-..., 20-...) add more.
-- Seed users: admin/admin123 (every permission the app tests; branches 1 and 2),
-- clerk/clerk123 (no permissions; branch 1), cebu/cebu123 (branch 2 only).

CREATE TABLE Branch (
    ID BIGINT PRIMARY KEY,
    Code VARCHAR(20) NOT NULL,
    Name VARCHAR(100) NOT NULL
);

CREATE TABLE AppUser (
    ID BIGINT PRIMARY KEY,
    Username VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    FullName VARCHAR(100) NOT NULL
);

-- A user's account at one branch; its ID (distinct from the user's) is the session's branch user.
CREATE TABLE BranchUser (
    ID BIGINT PRIMARY KEY,
    UserID BIGINT NOT NULL REFERENCES AppUser(ID),
    BranchID BIGINT NOT NULL REFERENCES Branch(ID),
    UNIQUE (UserID, BranchID)
);

-- Special permission words, tested by the app with String.contains.
CREATE TABLE Permission (
    UserID BIGINT NOT NULL REFERENCES AppUser(ID),
    Word VARCHAR(50) NOT NULL,
    PRIMARY KEY (UserID, Word)
);

-- Values of every common.asmx DropDown_<Name>: ID is the Key the app sends back, Code the shown word.
CREATE TABLE DropDown (
    Name VARCHAR(30) NOT NULL,
    ID BIGINT NOT NULL,
    Code VARCHAR(50) NOT NULL,
    Description VARCHAR(100) NOT NULL,
    PRIMARY KEY (Name, ID)
);

INSERT INTO Branch (ID, Code, Name) VALUES
    (1, 'MNL', 'Manila Branch'),
    (2, 'CEB', 'Cebu Branch');

INSERT INTO AppUser (ID, Username, Password, FullName) VALUES
    (1, 'admin', 'admin123', 'Ana Administrador'),
    (2, 'clerk', 'clerk123', 'Carlo Clerigo'),
    (3, 'cebu', 'cebu123', 'Celia Bautista');

INSERT INTO BranchUser (ID, UserID, BranchID) VALUES
    (11, 1, 1),
    (12, 2, 1),
    (21, 1, 2),
    (23, 3, 2);

INSERT INTO Permission (UserID, Word) VALUES
    (1, 'loanapproval'),
    (1, 'loanreleases'),
    (1, 'grt'),
    (1, 'loanevaluation_luv'),
    (1, 'loanevaluation_pv'),
    (1, 'loanapproval_approve'),
    (1, 'loanapproval_disapprove'),
    (1, 'loanapproval_cancel'),
    (1, 'loanchecklist_clientvisit'),
    (1, 'loanchecklist_suggestedamount'),
    (1, 'loanapprovedebitmemos_escalate'),
    (1, 'loanapprovedebitmemos_approve');

INSERT INTO DropDown (Name, ID, Code, Description) VALUES
    ('Gender', 1, 'Male', 'Male'),
    ('Gender', 2, 'Female', 'Female'),
    ('MaritalStatus', 1, 'Single', 'Single'),
    ('MaritalStatus', 2, 'Married', 'Married'),
    ('MaritalStatus', 3, 'Widowed', 'Widowed'),
    ('MaritalStatus', 4, 'Separated', 'Separated'),
    ('Citizenship', 1, 'Filipino', 'Filipino'),
    ('Citizenship', 2, 'Dual', 'Dual citizen'),
    ('Citizenship', 3, 'Foreign', 'Foreign national'),
    -- C1..C7 and R3: the client profile's coded answers
    ('C1', 1, 'Elementary', 'Education: elementary'),
    ('C1', 2, 'High School', 'Education: high school'),
    ('C1', 3, 'College', 'Education: college'),
    ('C2', 1, 'Trading', 'Occupation: trading'),
    ('C2', 2, 'Farming', 'Occupation: farming'),
    ('C2', 3, 'Fishing', 'Occupation: fishing'),
    ('C3', 1, 'Owned', 'House: owned'),
    ('C3', 2, 'Rented', 'House: rented'),
    ('C3', 3, 'With relatives', 'House: living with relatives'),
    ('C4', 1, 'Light', 'House materials: light'),
    ('C4', 2, 'Mixed', 'House materials: mixed'),
    ('C4', 3, 'Concrete', 'House materials: concrete'),
    ('C5', 1, '1-3', 'Household size: 1 to 3'),
    ('C5', 2, '4-6', 'Household size: 4 to 6'),
    ('C5', 3, '7 or more', 'Household size: 7 or more'),
    ('C6', 1, 'Own well', 'Water source: own well'),
    ('C6', 2, 'Public faucet', 'Water source: public faucet'),
    ('C6', 3, 'Piped', 'Water source: piped'),
    ('C7', 1, 'None', 'Other membership: none'),
    ('C7', 2, 'Cooperative', 'Other membership: cooperative'),
    ('C7', 3, 'Other lender', 'Other membership: other lender'),
    ('R3', 1, 'Parent', 'Reference: parent'),
    ('R3', 2, 'Sibling', 'Reference: sibling'),
    ('R3', 3, 'Neighbor', 'Reference: neighbor'),
    -- LoanProduct and P1..P3: the loan application's product and its coded answers
    ('LoanProduct', 1, 'Regular Loan', 'Regular loan'),
    ('LoanProduct', 2, 'Seasonal Loan', 'Seasonal loan'),
    ('LoanProduct', 3, 'Housing Loan', 'Housing loan'),
    ('P1', 1, 'Trading', 'Purpose: trading'),
    ('P1', 2, 'Agriculture', 'Purpose: agriculture'),
    ('P1', 3, 'Services', 'Purpose: services'),
    ('P2', 1, 'Weekly', 'Payment: weekly'),
    ('P2', 2, 'Semi-monthly', 'Payment: semi-monthly'),
    ('P2', 3, 'Monthly', 'Payment: monthly'),
    ('P3', 1, '16 weeks', 'Term: 16 weeks'),
    ('P3', 2, '24 weeks', 'Term: 24 weeks'),
    ('P3', 3, '48 weeks', 'Term: 48 weeks');
