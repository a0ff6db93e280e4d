-- Stand-in backend's seed: what the app has no form for (the admin login, departments, classes,
-- teachers, class and exam timetables). The timetables' files are copies of stubs/placeholder.pdf.
INSERT INTO users (User_Name, User_Type, User_Mob, User_URN, User_Email, User_Password)
    VALUES ('admin', 'Admin', '9000000000', 'ADMIN', 'admin@college.example', 'admin123');
INSERT INTO depts (Dept_ID, dept_name) VALUES (1, 'Computer'), (2, 'Mechanical');
INSERT INTO classes (Class_ID, Class_Dept_ID, Class_Academic_Year, Class_Semister_ID, Class_Studying_Year, Class_Division)
    VALUES (1, 1, '2017-18', '5', 'III', 'A'), (2, 1, '2017-18', '5', 'III', 'B'), (3, 2, '2017-18', '3', 'II', 'A');
INSERT INTO teachers (Teacher_ID, Teacher_Name, Teacher_Email, Teacher_Mobno, Teacher_Dept)
    VALUES (1, 'Asha Patil', 'asha@college.example', '9111111111', 1),
           (2, 'Ravi Kulkarni', 'ravi@college.example', '9222222222', 2);
INSERT INTO classtt (Classtt_Class, Classtt_Title, Classtt_Filename)
    VALUES (1, 'TE-A Timetable', 'te_a_timetable.pdf'), (3, 'SE-A Timetable', 'se_a_timetable.pdf');
INSERT INTO examdetails (ExamDetails_YLabel, ExamDetails_Category, ExamDetails_Dept, ExamDetails_Syear, ExamDetails_Title,
    ExamDetails_Filename)
    VALUES ('2017-18-5-Computer-III', 'Prelim Exam', 1, 'III', 'TE Prelim Timetable', 'te_prelim.pdf'),
           ('2017-18-5-Computer-III', 'University Exam', 1, 'III', 'TE University Timetable', 'te_university.pdf');
