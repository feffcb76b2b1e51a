-- Tables of the QR ID scanner, with the columns that main_2's SQL names
CREATE TABLE IF NOT EXISTS TrackAdmin (
    Email VARCHAR(255),
    SubEmail VARCHAR(255),
    Password VARCHAR(1024),
    Active CHAR(1)
);

CREATE TABLE IF NOT EXISTS TrackID (
    Email VARCHAR(255),
    ID VARCHAR(255),
    Typ CHAR(1),
    Active CHAR(1),
    CustEmail VARCHAR(255),
    Param1 VARCHAR(255),
    Accessed INT,
    AccessedMax INT,
    QRSecure VARCHAR(255),
    URL VARCHAR(1024),
    Comment VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS TrackDetails (
    ID VARCHAR(255),
    IP VARCHAR(64),
    URL VARCHAR(1024),
    CustEmail VARCHAR(255),
    Email VARCHAR(255),
    Comment VARCHAR(255),
    Year VARCHAR(4),
    Month VARCHAR(2),
    Day VARCHAR(2),
    Hour VARCHAR(2),
    Minute VARCHAR(2),
    Second VARCHAR(2)
);
